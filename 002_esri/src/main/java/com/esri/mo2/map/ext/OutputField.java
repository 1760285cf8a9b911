package com.esri.mo2.map.ext;

/**
 * A field of an extract: its name in the layer and the alias it gets in the output.
 */
public class OutputField {

  String _name;
  String _alias;

  public OutputField(String name, String alias) {
    _name = name;
    _alias = alias;
  }
}
