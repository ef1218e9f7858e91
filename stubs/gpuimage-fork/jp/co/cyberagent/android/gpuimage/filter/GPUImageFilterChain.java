// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.filter) filter group additions: a
// GPUImageFilterGroup whose filters can be looked up, moved to the end of the chain and removed.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilterChain extends GPUImageFilterGroup {

    public boolean containsFilter(GPUImageFilter filter) {
        return getFilters().contains(filter);
    }

    public void moveToEnd(GPUImageFilter filter) {
        if (getFilters().remove(filter)) {
            getFilters().add(filter);
            updateMergedFilters();
        }
    }

    public void removeFilter(GPUImageFilter filter) {
        if (getFilters().remove(filter)) {
            updateMergedFilters();
        }
    }
}
