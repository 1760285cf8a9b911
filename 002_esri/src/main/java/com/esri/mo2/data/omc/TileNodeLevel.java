package com.esri.mo2.data.omc;

public class TileNodeLevel {
}
