package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 키로도 순서로도 꺼낼 수 있는 목록. 같은 키로 다시 넣으면 그 자리의 항목이 바뀐다.
 * set/get() 은 목록을 다 읽어 들였는지 나타내는 플래그다.
 */
public class BgmObjectContainer<T> {
    private final ArrayList<T> list = new ArrayList<T>();
    private final HashMap<String, T> map = new HashMap<String, T>();
    private boolean loaded = false;

    /**
     * @return 항목 수
     */
    public int add(String key, T obj) {
        T old = map.put(key, obj);
        // An existing key keeps its position: the old object is found in the list by equals and
        // replaced there. A new key is appended.
        int index = old != null ? list.indexOf(old) : -1;
        if (index >= 0) {
            list.set(index, obj);
        } else {
            list.add(obj);
        }
        return list.size();
    }

    public T get(int index) {
        return list.get(index);
    }

    public T get(String key) {
        return map.get(key);
    }

    public int count() {
        return list.size();
    }

    public boolean isin(String key) {
        return map.containsKey(key);
    }

    public void del(String key) {
        T obj = map.remove(key);
        if (obj != null) {
            // list.remove(Object) drops the first element equal to obj.
            list.remove(obj);
        }
    }

    /**
     * 순서 목록 자체 (정렬하면 순서가 바뀐다).
     */
    public ArrayList<T> getList() {
        return list;
    }

    public void clear() {
        list.clear();
        map.clear();
        // The loaded flag is reset too, so a cleared list counts as not read.
        loaded = false;
    }

    public void destroy() {
        clear();
    }

    public void set(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean get() {
        return loaded;
    }
}
