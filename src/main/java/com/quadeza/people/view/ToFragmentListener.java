package com.quadeza.people.view;

/** A screen's listener for what its fragments pass back. */
public interface ToFragmentListener {
}
