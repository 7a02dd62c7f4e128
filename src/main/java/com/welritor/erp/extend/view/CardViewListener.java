package com.welritor.erp.extend.view;

/**
 * Told when a card of a list is tapped, with the card's adapter position.
 */
public interface CardViewListener {
    void onCardViewClicked(int adapterPosition);
}
