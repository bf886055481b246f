// The helper script of a DHTML result's table of contents: ExportToDhtml copies it next to the
// index page as <result>_util.js, which the page loads before <result>_tree.js. The page calls
// no function of this script.
