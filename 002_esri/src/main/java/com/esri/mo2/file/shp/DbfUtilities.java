package com.esri.mo2.file.shp;

/**
 * Static utility functions for doing tasks associated with a dbf file
*/
public class DbfUtilities {

  /**
   * Given a <code>String</code> array of <code>Field</code> names, returns a <code>String</code> array of modified names.
   * <p/>
   * Throws an <code>IllegalArgumentException</code> if the array is <code>null</code> or any name is empty. Otherwise the following rules are applied
   * repeatedly until none of them changes a name any more:
   * <ul>
   * <li>Truncate names longer than ten bytes.</li>
   * <li>Make each name unique among the other names (case-insensitive) by appending a number, e.g. a second "FID" becomes "FID0".</li>
   * <li>Substitute 'A' for an initial character that is neither a digit nor a letter.</li>
   * <li>Substitute an underscore ('_') for invalid characters.</li>
   * </ul>
   */
  public static String[] modifyFieldNames(String[] fieldNames) {
    if (fieldNames == null) {
      throw new IllegalArgumentException();
    }

    // Work on StringBuffer copies so the helpers can edit names in place while the caller's array
    // stays unchanged. A null element makes the StringBuffer constructor throw
    // NullPointerException.
    StringBuffer[] workingNames = new StringBuffer[fieldNames.length];
    for (int iL = 0; iL < fieldNames.length; iL++) {
      workingNames[iL] = new StringBuffer(fieldNames[iL]);
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL

    // if we have any names that are empty, then it's a wrap
    if (hasEmptyName(workingNames)) {
      // Empty names are rejected here, before the loop. No rule below ever shortens a name to zero
      // characters, so the charAt(0) calls in the first-character helpers always have a character
      // to read.
      throw new IllegalArgumentException();
    }

    boolean duplicateNames = hasDuplicateNames(workingNames);
    boolean emptyNames = hasEmptyName(workingNames);
    boolean longNames = anyNameTooLong(workingNames);
    boolean invalidChars = hasInvalidChars(workingNames);
    boolean invalidFirstChars = hasInvalidFirstChar(workingNames);
    // Repeat until one full pass changes nothing, because fixing one rule can break another. For
    // example, truncation turns "LONGNAME_A1" and "LONGNAME_A2" into the duplicate "LONGNAME_A",
    // and replacing characters turns "A-B" and "A.B" into the duplicate "A_B".
    while (longNames || emptyNames || duplicateNames || invalidChars || invalidFirstChars) {
      if (longNames) {
        truncateNames(workingNames);
      }
      if (emptyNames) {
        fillEmptyNames(workingNames);
      }
      if (duplicateNames) {
        makeNamesUnique(workingNames);
      }
      // The first character is fixed before the general replacement. Otherwise a leading '-' would
      // become '_', fail the first-character test, and need another pass to become 'A'.
      if (invalidFirstChars) {
        fixInvalidFirstChars(workingNames);
      }
      if (invalidChars) {
        replaceInvalidChars(workingNames);
      }

      duplicateNames = hasDuplicateNames(workingNames);
      emptyNames = hasEmptyName(workingNames);
      longNames = anyNameTooLong(workingNames);
      invalidChars = hasInvalidChars(workingNames);
      invalidFirstChars = hasInvalidFirstChar(workingNames);
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // until no rule applies

    // copy working names back to the field names array
    String[] modifiedNames = new String[fieldNames.length];
    for (int iL = 0; iL < fieldNames.length; iL++) {
      modifiedNames[iL] = new String(workingNames[iL]);
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL
    return modifiedNames;

  }//modifyFieldNames

  /**
   * returns true if any one of the names is greater than 10 bytes
  */
  private static boolean anyNameTooLong(StringBuffer[] fieldNames) {
    for (int iL = 0; iL < fieldNames.length; iL++) {

      // The limit is in bytes of the platform default charset, not in characters. Under UTF-8, six
      // 'Ä' characters are 12 bytes and so count as too long.
      if (new String(fieldNames[iL]).getBytes().length > 10) {
        return true;
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL

    return false;
  }//anyNameTooLong

  /**
   * truncate names that are longer than 10 bytes
  */
  private static void truncateNames(StringBuffer[] fieldNames) {
    for (int iL = 0; iL < fieldNames.length; iL++) {
      byte[] testBytes = fieldNames[iL].toString().getBytes();
      while (testBytes.length > 10) {
        // Characters are removed one at a time from the end, so a multi-byte character is dropped
        // whole rather than split.
        fieldNames[iL].deleteCharAt(fieldNames[iL].length() - 1);
        testBytes = fieldNames[iL].toString().getBytes();
        if (ShpGeometry.breakLoops) {
          break;
        }
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL
  }//truncateNames

  /**
   * returns true if any one of the names has no characters
  */
  private static boolean hasEmptyName(StringBuffer[] fieldNames) {
    for (int iL = 0; iL < fieldNames.length; iL++) {
      if (fieldNames[iL].length() < 1) {
        return true;
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL

    return false;
  }//hasEmptyName

  /**
   * fill any empty names
  */
  private static void fillEmptyNames(StringBuffer[] fieldNames) {
    for (int iL = 0; iL < fieldNames.length; iL++) {
      if (fieldNames[iL].length() < 1) {
        fieldNames[iL].append('A');
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL

  }//fillEmptyNames

  /**
   * returns true if names are repeated in the array
  */
  private static boolean hasDuplicateNames(StringBuffer[] fieldNames) {

    if (fieldNames.length < 2) {
      return false;
    }
    for (int iL1 = 0; iL1 < fieldNames.length - 1; iL1++) {
      for (int iL2 = iL1 + 1; iL2 < fieldNames.length; iL2++) {
        // The comparison ignores case, so "FID" and "fid" count as duplicates.
        if (fieldNames[iL1].toString().compareToIgnoreCase(fieldNames[iL2].toString()) == 0) {
          return true;
        }
        if (ShpGeometry.breakLoops) {
          break;
        }
      } // for iL2
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL1

    return false;
  }//hasDuplicateNames

  /**
   * make all names unique
  */
  private static void makeNamesUnique(StringBuffer[] fieldNames) {

    if (fieldNames.length < 2) {
      return;
    }
    for (int iL1 = 0; iL1 < fieldNames.length - 1; iL1++) {
      for (int iL2 = iL1 + 1; iL2 < fieldNames.length; iL2++) {
        if (fieldNames[iL1].toString().compareToIgnoreCase(fieldNames[iL2].toString()) == 0) {
          // The later entry is replaced and built from the earlier entry's text, so "FID", "fid"
          // becomes "FID", "FID0". The check covers every name in the array, including the old
          // value of this entry.
          fieldNames[iL2] = uniqueName(fieldNames, fieldNames[iL1]);
        }
        if (ShpGeometry.breakLoops) {
          break;
        }
      } // for iL2
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL1

  }//makeNamesUnique

  /**
   * Returns a name that is unique to the given array. The name is created by appending an integer to the end of the original name, being careful to truncate
   * the original name if the new name would be too long in its byte presentation.
  */
  private static StringBuffer uniqueName(StringBuffer[] otherNames, StringBuffer origName) {
    StringBuffer newName = null;
    int counter = 0;
    boolean foundUniq = false;

    // truncOrig is kept across counter values, so once shortened it stays short. "ABCDEFGHIJ"
    // gives "ABCDEFGHI0", and counter 10 gives "ABCDEFGH10".
    StringBuffer truncOrig = new StringBuffer(origName.toString());
    while (!foundUniq) {
      newName = new StringBuffer(truncOrig.toString());
      newName.append(counter);
      // The appended counter digits are single bytes, so each extra digit costs one character of
      // the original name.
      while (newName.toString().getBytes().length > 10) {
        truncOrig.deleteCharAt(truncOrig.length() - 1);
        newName = new StringBuffer(truncOrig.toString());
        newName.append(counter);
        if (ShpGeometry.breakLoops) {
          break;
        }
      }
      foundUniq = true;
      for (int iL = 0; iL < otherNames.length; iL++) {
        // On a clash the counter goes up and the whole array is searched again.
        if (newName.toString().compareToIgnoreCase(otherNames[iL].toString()) == 0) {
          foundUniq = false;
          counter++;
          break;
        }
        if (ShpGeometry.breakLoops) {
          break;
        }
      } // for iL
      if (ShpGeometry.breakLoops) {
        break;
      }
    }
    return newName;
  }//uniqueName

  /**
   * returns true if any one of the names has an invalid first character
  */
  private static boolean hasInvalidFirstChar(StringBuffer[] fieldNames) {

    for (int iL = 0; iL < fieldNames.length; iL++) {
      // Only ASCII digits and characters accepted by isLetter may start a name. An underscore may
      // not.
      if (!isDigit(fieldNames[iL].charAt(0)) && !isLetter(fieldNames[iL].charAt(0))) {
        return true;
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL
    return false;
  }//hasInvalidFirstChar

  /**
   * replaces any invalid first characters in the names array
  */
  private static void fixInvalidFirstChars(StringBuffer[] fieldNames) {

    for (int iL = 0; iL < fieldNames.length; iL++) {
      if (!isDigit(fieldNames[iL].charAt(0)) && !isLetter(fieldNames[iL].charAt(0))) {
        fieldNames[iL].setCharAt(0, 'A');
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL

  }//fixInvalidFirstChars

  /**
   * returns true if any one of the names has invalid characters
  */
  private static boolean hasInvalidChars(StringBuffer[] fieldNames) {
    for (int iL1 = 0; iL1 < fieldNames.length; iL1++) {
      for (int iL2 = 0; iL2 < fieldNames[iL1].length(); iL2++) {
        if (!isDigit(fieldNames[iL1].charAt(iL2)) && !isLetter(fieldNames[iL1].charAt(iL2)) && !isUnderscore(fieldNames[iL1].charAt(iL2))) {
          return true;
        }
        if (ShpGeometry.breakLoops) {
          break;
        }
      } // for iL2
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL1

    return false;
  }//hasInvalidChars

  /**
   * replace any invalid characters in the names array
  */
  private static void replaceInvalidChars(StringBuffer[] fieldNames) {
    for (int iL1 = 0; iL1 < fieldNames.length; iL1++) {
      for (int iL2 = 0; iL2 < fieldNames[iL1].length(); iL2++) {
        if (!isDigit(fieldNames[iL1].charAt(iL2)) && !isLetter(fieldNames[iL1].charAt(iL2)) && !isUnderscore(fieldNames[iL1].charAt(iL2))) {
          fieldNames[iL1].setCharAt(iL2, '_');
        }
        if (ShpGeometry.breakLoops) {
          break;
        }
      } // for iL2
      if (ShpGeometry.breakLoops) {
        break;
      }
    } // for iL1
  }//replaceInvalidChars

  /**
   * returns true if a character in c is a digit 0-9
  */
  private static boolean isDigit(char c) {
    if (c >= 0x30 && c <= 0x39) {
      return true;
    } else {
      return false;
    }
  }//isDigit

  /**
   * returns true if character <code>c</code> is an underscore
  */
  private static boolean isUnderscore(char c) {
    if (c == 0x5F) {
      return true;
    } else {
      return false;
    }
  }//isUnderscore

  /**
   * returns true if c is an upper case letter A-Z or any other character that is not a digit, a space, a control character or ASCII punctuation.
  */
  private static boolean isLetter(char c) {
    // Only the ASCII ranges below are rejected. Lowercase a-z, 0x7F and every character above it
    // return true, so accented letters are kept and then counted in bytes.
    if (c >= 0x41 && c <= 0x5A) {
      // upper case letter
      return true;
    }

    if (c >= 0x30 && c <= 0x39) {
      // 0 - 9
      return false;
    }

    if (c <= 0x20) {
      // space and unprintables
      return false;
    }
    if (c >= 0x21 && c <= 0x2F) {
      // other asciis
      return false;
    }
    if (c >= 0x3A && c <= 0x40) {
      // other asciis
      return false;
    } // other asciis
    if (c >= 0x5B && c <= 0x60) {
      // other asciis
      return false;
    } // other asciis
    if (c >= 0x7B && c <= 0x7E) {
      // other asciis
      return false;
    } // other asciis

    return true;
  }//isLetter

}//DbfUtilities
