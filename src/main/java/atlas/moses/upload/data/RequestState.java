package atlas.moses.upload.data;

/**
 * How a feed request is made: forceRefresh starts over at the first page, loadMore asks for the
 * page after the last one.
 */
public final class RequestState {
    public boolean forceRefresh;
    public boolean loadMore;

    public RequestState() {
    }
}
