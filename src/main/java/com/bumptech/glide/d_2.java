package com.bumptech.glide;

/** The app's own static helpers, kept under the name the decompiled callers import (not Glide). */
public final class d_2 {
}
