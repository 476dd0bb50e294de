/*
 * A category that is also a container of its CategoryImageObjects, each stored under its img_id.
 * The category itself is keyed by category_id.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lss.json.JSCategoryList;

public class CategoryObject extends BaseObject<CategoryImageObject> {

    // Variable
    public String category_id = null;
    public String category_name = null;

    public CategoryObject() {}

    /**
     * The id and name are always copied. A null images array stops there, and null entries are
     * skipped. Each remaining entry becomes a CategoryImageObject added to this container under
     * its img_id.
     */
    public void assign(JSCategoryList js){
        category_id = js.category_id;
        category_name = js.category_name;

        if(js.images == null) return;

        CategoryImageObject cio;
        for(int i=0; i<js.images.length; i++){
            if(js.images[i] == null) continue;

            cio = new CategoryImageObject();
            cio.assign(js.images[i]);

            add(cio.getImgId(), cio);
        }
    }

    public String getCategoryId() {
        return category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    @Override
    public String getKey() {
        return category_id;
    }

}
