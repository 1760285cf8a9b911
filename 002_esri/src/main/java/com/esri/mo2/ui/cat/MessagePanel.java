package com.esri.mo2.ui.cat;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A property tab that shows a message, such as the text of an error, or nothing.
 */
class MessagePanel extends JPanel
{
  MessagePanel()
  {
    this("");
  }

  MessagePanel(String message)
  {
    super(new BorderLayout());
    JTextArea area = new JTextArea(message);
    area.setEditable(false);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setOpaque(false);
    add(new JScrollPane(area), BorderLayout.CENTER);
  }
}
