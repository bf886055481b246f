/*
 * Holds up to 512 keys in sorted order as one node of a doubly linked chain of blocks. An optional
 * index node is told whenever the block's last key changes. Callers find a slot with findIndex and
 * add a key with insert. Once isFull reports 512 keys, they call split, which moves the upper half
 * into a new block linked right after this one. The flags array goes to every key comparison, and
 * blocks made by split share it.
 */
package jet.util;

class SortBlock {
    int size;
    Key[] keys;
    /**
     * Passed unchanged to Key.compare; split gives the new block this same array reference.
     */
    boolean[] flags;
    SortBlock previous;
    SortBlock next;
    IndexNode index;

    boolean isFull() {
        if(this.size == 512) {
            return true;
        } else {
            return false;
        }
    }

    SortBlock(boolean[] flags) {
        this.keys = new Key[512];
        this.flags = flags;
    }

    void insert(Key key, int position) {
        if(position >= 0 && position <= this.size && position <= 512) {
            boolean appended = false;
            // An insert in the middle first shifts keys[position..size-1] up by one slot. Only an
            // append at the end changes the last key, so only then is the index refreshed.
            if(position != this.size) {
                System.arraycopy(this.keys, position, this.keys, position + 1, this.size - position);
            } else {
                appended = true;
            }

            this.keys[position] = key;
            ++this.size;
            if(appended && this.index != null) {
                this.index.refreshKey(this);
            }

        } else {
            throw new IndexOutOfBoundsException("Index " + position + " out of bound " + this.size);
        }
    }

    SortBlock split() {
        // Returns null unless exactly 512 keys are held. Otherwise keys 256..511 move to the new
        // block, both halves end with size 256, and the index is refreshed because this block's
        // last key is now keys[255].
        if(this.size == 512) {
            SortBlock block = new SortBlock(this.flags);
            this.size = 256;
            block.size = this.size;
            System.arraycopy(this.keys, this.size, block.keys, 0, this.size);
            block.next = this.next;
            block.previous = this;
            if(this.next != null) {
                this.next.previous = block;
            }

            this.next = block;
            if(this.index != null) {
                this.index.refreshKey(this);
            }

            return block;
        } else {
            return null;
        }
    }

    // Binary search for the insertion position of the key, placed after any equal keys.
    int findIndex(Key key) {
        int low = 0;
        int high = this.size - 1;
        int mid = 0;
        // A key that sorts before the first element goes at 0 without searching. Here compare is
        // read as -1 for before, 0 for equal and 1 for after.
        int result = key.compare(this.keys[0], this.flags);
        if(result == -1) {
            return 0;
        } else {
            do {
                if(low > high) {
                    return mid;
                }

                result = key.compare(this.keys[low], this.flags);
                if(result == -1) {
                    return low;
                }

                result = key.compare(this.keys[high], this.flags);
                if(result == 1 || result == 0) {
                    return high + 1;
                }

                mid = (low + high) / 2;
                switch(key.compare(this.keys[mid], this.flags)) {
                    case -1:
                        --mid;
                        high = mid;
                        break;
                    case 0:
                        // Example: with keys 10,20,20,30 and key 20, the search hits 20 at mid 1,
                        // steps past index 2, stops at 30 and returns 3, so the new 20 goes after
                        // both.
                        do {
                            ++mid;
                        } while(mid < this.size && key.compare(this.keys[mid], this.flags) == 0);

                        return mid;
                    case 1:
                        ++mid;
                        low = mid;
                }
            } while(true);
        }
    }
}
