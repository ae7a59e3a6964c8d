package com.sybenex.ncgp;

public final class R {
    private R() {
    }
}
