package com.galnetia.duer;

public final class BuildConfig {
}
