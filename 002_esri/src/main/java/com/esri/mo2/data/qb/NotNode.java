package com.esri.mo2.data.qb;

public class NotNode extends QTreeNode {
}
