package atlas.moses.ads;

import com.taldario.common.content.ContentResource;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds wrapped ads plus loading and paging flags. The list starts empty and canFetchMore starts
 * true, so getAdCount is 0 until ads are added.
 */
public final class AdCollection {

    public final int type = 2;
    public List<ContentResource<?>> ads = new LinkedList<>();
    public boolean isLoading;
    public boolean canFetchMore = true;
    public long timestamp;

    public AdCollection() {

    }

    public final int getAdCount() {
        return ads.size();
    }

    @Override
    public final String toString() {
        return "AdCollection{" +
                ", type=" + type +
                "adList=" + ads +
                ", isLoading=" + isLoading +
                ", canFetchMore=" + canFetchMore +
                '}';
    }

}
