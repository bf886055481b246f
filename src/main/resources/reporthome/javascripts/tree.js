// The tree script of a DHTML result's table of contents: ExportToDhtml copies it next to the
// index page as <result>_tree.js, which the page loads. The page's tree nodes carry their own
// click handlers (jet.web.toolkit), so it calls no function of this script.
