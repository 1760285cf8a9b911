package com.esri.mo2.file.csv;

/**
 * Values of one line of a tab-delimited text table, indexed like the reader's columns; it holds
 * them as a CSVRow does.
 */
public class TXTRow extends CSVRow {

  TXTRow(int size) {
    super(size);
  }
}
