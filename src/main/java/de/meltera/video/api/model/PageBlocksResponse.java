/*
 * Wraps a page's blocks, which Gson reads from "response" into an ordered map. Both checks scan
 * the values in order, stop at the first match, use PageBlock codes, and return false when the map
 * is null or empty.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PageBlocksResponse extends BaseResponse implements Serializable{

    @SerializedName("response")
    private LinkedHashMap<Integer, PageBlock> blocks = null;

    public LinkedHashMap<Integer, PageBlock> getBlocks() {
        return blocks;
    }

    /**
     * Passing 0 matches blocks whose type is unknown or "NONE".
     */
    public boolean containsBlockType(int type) {
        LinkedHashMap<Integer, PageBlock> blocks = this.getBlocks();
        if (blocks != null && blocks.size() > 0) {
            for (PageBlock block : blocks.values()) {
                if (block.getTypeId() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasEnabledBlock() {
        LinkedHashMap<Integer, PageBlock> blocks = this.getBlocks();

        if (blocks != null && blocks.size() > 0) {
            for (PageBlock block : blocks.values()) {
                if (block.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }
}
