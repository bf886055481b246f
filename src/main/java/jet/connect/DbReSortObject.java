/*
 * Contract for an object that keeps an integer index and accepts a DbBuffer.
 */
package jet.connect;

public interface DbReSortObject {
    int getIndex();

    void setDbBuffer(DbBuffer dbBuffer);

    void setIndex(int i);
}
