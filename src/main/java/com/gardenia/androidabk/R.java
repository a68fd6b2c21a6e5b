package com.gardenia.androidabk;

public final class R {
}
