package com.soldario.aiCharts;

public final class R
{
}
