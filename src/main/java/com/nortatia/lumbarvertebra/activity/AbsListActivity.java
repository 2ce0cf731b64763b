/*
 * Base for paged list screens. A swipe-to-refresh layout wraps a load-more list, and subclasses
 * supply the item click listener and loadPage(page), which does the real fetching. Inflating the
 * layout in onCreate runs BaseActivity's init chain (views, then listeners) before page 1 is
 * requested. loadNextPage and a restart with autoLoad both go through LoadTask, which runs
 * loadPage on the UI thread and clears the refresh spinner after a fixed wait. Subclasses report
 * back through setAdapter, setRefreshing and setCanLoadMore.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.view.LoadMoreListView;

public abstract class AbsListActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    private boolean autoLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView also runs initViews and initListeners, so listView exists
        // before loadPage(1) runs.
        setContentView(getLayoutId());

        loadPage(1);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // The layout must give the list the android.R.id.list id and make it a LoadMoreListView,
        // or this cast throws.
        listView = (LoadMoreListView) findViewById(android.R.id.list);
        listView.setDividerHeight(getPageSize());
    }

    @Override
    protected void initListeners() {
        // Listeners attach to views found in initViews, which BaseActivity calls just before this.
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        listView.setOnItemClickListener(createItemClickListener());
        listView.setOnLoadMoreListener(new LoadMoreListener(this));
    }

    protected void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    // 加载下一页：页码由当前数据条数（去掉头尾视图）推算
    protected void loadNextPage() {
        // The adapter count includes header and footer rows. With 20 data rows, one header and one
        // footer the count is 22, so 22 - 1 - 1 + 1 = 21 goes to loadPage.
        new LoadTask().execute(listView.getAdapter().getCount() - listView.getHeaderViewsCount()
                - listView.getFooterViewsCount() + 1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // autoLoad comes from setAutoLoad. When it is true, returning to this activity reloads
        // from page 1.
        if (autoLoad) {
            new LoadTask().execute(1);
        }
    }

    protected int getLayoutId() {
        return R.layout.content_list;
    }

    protected void setAdapter(BaseAdapter adapter) {
        // An adapter that is already attached is only notified, not attached again.
        if (listView.getAdapter() != null && listView.getAdapter().equals(adapter)){
            adapter.notifyDataSetChanged();
        }else {
            listView.setAdapter(adapter);
        }
    }

    protected ListAdapter getAdapter(){
        return  listView.getAdapter();
    }

    public void setRefreshing(boolean flag) {
        this.refreshLayout.setRefreshing(flag);
        // One call ends both the pull-to-refresh spinner and the list's load-more state.
        this.listView.onLoadComplete();
    }

    public void setCanLoadMore(boolean flag) {
        this.listView.setCanLoadMore(flag);
    }

    /**
     * 显示脚部文字
     */
    public void addFooterText(String text, View.OnClickListener click) {
        this.listView.setFooterText(text, click);
    }

    protected int getPageSize() {
        return 0;
    }

    protected void addHeader(View v) {
        // The header is added with no data and is not selectable.
        this.listView.addHeaderView(v, null, false);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public abstract void loadPage(int page);

    protected class LoadTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            // doInBackground runs on a worker thread, so loadPage is posted to the UI thread
            // rather than called here.
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoad(aVoid);
        }

        protected Void fetchPage(Integer integers[]) {
            final Integer params[] = integers;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPage(params[0]);
                }
            });
            try {
                // The worker waits 3000 ms whether or not loadPage has finished. After that,
                // onPostExecute hides the spinner, so loadPage's own result is never awaited.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void finishLoad(Void result) {
            // This runs on the UI thread, which the refresh layout call needs.
            super.onPostExecute(result);
            refreshLayout.setRefreshing(false);
        }
    }

}
