/*
 * Declares no methods; TaskItemView only stores an instance handed to its setter.
 */
package com.samsung.android.app.rallatro.edgepanel;

public interface ItemLongClickListener {}
