// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv): a RecyclerView of the header blocks
// and the indexed items, with an index bar on the right edge; touching a letter scrolls to its group
// and, with the center overlay style, shows the letter large in the middle.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group titles scroll away with the list and are never pinned. The library keeps the current
 * group's title stuck at the top.
 */
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private boolean centerOverlay;
    int compareMode;
    private IndexableAdapter adapter;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>(); // {type, text, item, header}
    private final List<String> barIndexes = new ArrayList<>();
    private final List<Integer> barPositions = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RowAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
        indexBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onIndexTouch(event);
                return true;
            }
        });
        overlay = new TextView(context);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    /** 0 sorts by index letter only; otherwise also by the whole text within a letter. */
    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        rows.clear();
        barIndexes.clear();
        barPositions.clear();
        for (IndexableHeaderAdapter header : headers) {
            if (header.index != null) addBarEntry(header.index);
            if (header.indexTitle != null) rows.add(new Object[]{TYPE_TITLE, header.indexTitle, null, null});
            for (Object item : header.datas) rows.add(new Object[]{header.getItemViewType(), null, item, header});
        }
        if (adapter != null) {
            String last = null;
            for (Object item : (List<Object>) adapter.getItems()) {
                String index = adapter.indexOf((IndexableEntity) item);
                if (!index.equals(last)) {
                    addBarEntry(index);
                    rows.add(new Object[]{TYPE_TITLE, index, null, null});
                    last = index;
                }
                rows.add(new Object[]{TYPE_CONTENT, null, item, null});
            }
        }
        indexBar.removeAllViews();
        for (String index : barIndexes) {
            TextView letter = new TextView(getContext());
            letter.setText(index);
            letter.setTextSize(11);
            letter.setGravity(Gravity.CENTER);
            indexBar.addView(letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void addBarEntry(String index) {
        barIndexes.add(index.length() > 2 ? index.substring(0, 2) : index);
        barPositions.add(rows.size());
    }

    private void onIndexTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || barIndexes.isEmpty()) {
            overlay.setVisibility(GONE);
            return;
        }
        int i = (int) (event.getY() / Math.max(1, indexBar.getHeight()) * barIndexes.size());
        i = Math.max(0, Math.min(i, barIndexes.size() - 1));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(barPositions.get(i), 0);
        } else {
            recyclerView.scrollToPosition(barPositions.get(i));
        }
        if (centerOverlay) {
            overlay.setText(barIndexes.get(i));
            overlay.setVisibility(VISIBLE);
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (Integer) rows.get(position)[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) return adapter.onCreateContentViewHolder(parent);
            for (IndexableHeaderAdapter header : headers) {
                if (header.getItemViewType() == viewType) return header.onCreateContentViewHolder(parent);
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object[] row = rows.get(position);
            int type = (Integer) row[0];
            if (type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, (String) row[1]);
            } else if (type == TYPE_CONTENT) {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row[2]);
            } else {
                ((IndexableHeaderAdapter) row[3]).onBindContentViewHolder(holder, row[2]);
            }
        }
    }
}
