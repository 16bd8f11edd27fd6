package com.pelrenor.controlecomanda.Adapter;

// interface para cliques nos itens do recyclerView
public interface RecyclerViewClickInterface {
    /**
     * Receives the adapter position of the clicked row.
     */
    void onItemClick(int position);
    void onLongItemClick(int position);
}
