package com.esri.mo2.data.qb;

public abstract class BasePreParser implements PreParser {
}
