package com.esri.mo2.data.qb;

public class GroupNode extends QTreeNode {
}
