/*
 * Component subclass that only keeps a fixed reference to a UnionListItem.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemClosure2 extends Component {
    final UnionListItem item;
    
    UnionListItemClosure2(UnionListItem list) {
        this.item = list;
    }
    
}
