/*
 * Component subclass that only keeps a fixed reference to a UnionListItem.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemClosure extends Component {
    final UnionListItem item;
    
    UnionListItemClosure(UnionListItem list) {
        this.item = list;
    }
    
}
