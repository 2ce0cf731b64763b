// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves: an item that
// names the text it is indexed and sorted by (a city's name, for the city list's model).
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();
}
