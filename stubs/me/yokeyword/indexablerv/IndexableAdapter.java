// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv): the list's items, grouped under one
// title row per index letter (A-Z by the first letter, or by pinyin initial for Chinese; "#" for the
// rest), with the title and content rows the subclass creates and binds.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    /** First characters of each pinyin initial, in pinyin order (no I, U, V). */
    private static final String PINYIN_BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private List<T> datas = new ArrayList<>();
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Sorts the items by index, shows them and hands the sorted list to the callback. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        List<T> sorted = new ArrayList<>(datas != null ? datas : new ArrayList<T>());
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ia = indexOf(a), ib = indexOf(b);
                if (!ia.equals(ib)) return "#".equals(ia) ? 1 : "#".equals(ib) ? -1 : ia.compareTo(ib);
                return layout == null || layout.compareMode == 0 ? 0 : collator.compare(String.valueOf(a.getFieldIndexBy()), String.valueOf(b.getFieldIndexBy()));
            }
        });
        this.datas = sorted;
        if (layout != null) layout.rebuild();
        if (callback != null) callback.onFinished(sorted);
    }

    List<T> getItems() {
        return datas;
    }

    /** The index letter of an item: A-Z, or "#". */
    String indexOf(T item) {
        String field = item.getFieldIndexBy();
        if (field == null || field.trim().isEmpty()) return "#";
        char c = field.trim().charAt(0);
        if (c < 128) {
            char upper = Character.toUpperCase(c);
            return upper >= 'A' && upper <= 'Z' ? String.valueOf(upper) : "#";
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        if (collator.compare(s, PINYIN_BOUNDS.substring(0, 1)) < 0) return "#";
        int letter = 0;
        for (int i = 0; i < PINYIN_BOUNDS.length(); i++) {
            if (collator.compare(PINYIN_BOUNDS.substring(i, i + 1), s) <= 0) letter = i;
        }
        return PINYIN_LETTERS.substring(letter, letter + 1);
    }
}
