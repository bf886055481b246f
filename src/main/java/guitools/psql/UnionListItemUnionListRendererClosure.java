/*
 * Component subclass whose only state is a fixed reference to a UnionListItem.UnionListRenderer.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemUnionListRendererClosure extends Component {
    final UnionListItem.UnionListRenderer renderer;
    
    UnionListItemUnionListRendererClosure(UnionListItem.UnionListRenderer listRenderer) {
        this.renderer = listRenderer;
    }
}
