/*
 * Holds KeyedItem objects in an ordered Vector and in four HashMap lookups keyed by strings built
 * from each item's four index keys. addItem and insertItem both index the item before adding it to
 * the list, so the maps and the list are filled together. Nothing here removes entries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ItemRegistry {
    public Vector<KeyedItem> items = null;
    public Map<String, KeyedItem> indexA = null;
    public Map<String, KeyedItem> indexB = null;
    public Map<String, KeyedItem> indexC = null;
    public Map<String, KeyedItem> indexD = null;

    public ItemRegistry() {
        items = new Vector<>();

        indexA = new HashMap<>();
        indexB = new HashMap<>();
        indexC = new HashMap<>();
        indexD = new HashMap<>();
    }

    /**
     * 해당 아이템을 추가한다.<br>
     *
     * @return true/false
     * @throws NullPointerException null 이 들어왔을 경우
     */
    public boolean addItem(KeyedItem item) {

        if (item == null) {
            throw new NullPointerException();
        }

        //색인 구축
        this.indexItem(item);

        return this.items.add(item);
    }

    public final void indexItem(KeyedItem item) {
        byte[] buffer;

        // A null key leaves that map untouched for this item. A key equal to an earlier item's key
        // replaces that item in the map, while the list keeps both items.
        buffer = item.getIndexAKey();
        if( buffer != null ) {
            // new String(buffer) decodes the bytes with the platform default charset.
            indexA.put( new String(buffer), item);
        }

        buffer = item.getIndexBKey();
        if( buffer != null ) {
            String key = new String(buffer);
            indexB.put( key, item);
        }

        buffer = item.getIndexCKey();
        if( buffer != null ) {
            String key = new String(buffer);
            indexC.put( key, item);
        }

        buffer = item.getIndexDKey();
        if( buffer != null ) {
            String key = new String(buffer);
            indexD.put( key, item);
        }
    }

    /**
     * 해당 아이템을 삽입한다.<br>
     */
    public void insertItem(int index, KeyedItem item) {
        //예외처리.
        if (item == null) {
            throw new NullPointerException();
        }
        // Indexing runs before the list insert. An out-of-range index throws only after the maps
        // already hold the item.
        this.indexItem(item);

        this.items.add(index, item);
    }
}
