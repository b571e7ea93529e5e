/*
 * Compares the immediate entries of two directories by name, without recursing, and sorts each
 * name into one of three lists: present in both, only in the first, only in the second. Every
 * constructor runs dirDiff, which calls process to rebuild the lists and then appends them to
 * results in that fixed order, so indexes 0, 1 and 2 of getResults mean both, A only and B only,
 * as main assumes.
 */
import ca.bralevo.File;

import java.util.ArrayList;
import java.util.List;

public class DirDiff {
  List<String> inBoth = new ArrayList<String>();
  List<String> aOnly = new ArrayList<String>();
  List<String> bOnly = new ArrayList<String>();
  
  /**
   * Never cleared, so each further dirDiff call appends three more lists after the earlier ones.
   */
  public List<List<String>> results = new ArrayList<List<String>>();
  
  public DirDiff(File dirA, File dirB) {
    dirDiff(dirA, dirB);
  }
  
  public DirDiff(File dirA, String dirB) {
    dirDiff(dirA, new File(dirB));
  }


  public DirDiff(String dirA, File dirB) {
    dirDiff(new File(dirA), dirB);
  }

  public void dirDiff(File dirA, File dirB) {
    process(dirA, dirB);
    
    results.add(inBoth);
    results.add(aOnly);
    results.add(bOnly);
  }//end-dirDiff
  
  public List<List<String>> getResults() {
    return results;
  }//end-getResults
  
  public static void main(String args[]) {
    DirDiff dd = new DirDiff(new File("E:\\OAuth2Client\\jars"), new File("F:\\projects\\auth-client-3\\jars"));
    List<List<String>> results = dd.getResults();
    
    for (int j = 0; j < results.size(); j++) {
      List<String> list = results.get(j);
      if (j == 0) System.out.println("Both:");
      else if (j == 1) System.out.println("A Only:");
      else System.out.println("B Only:");
      
      for (int k = 0; k < list.size(); k++) {
        System.out.println(k + ": " + list.get(k));
      }//end-for
    }//end-for
    
  }//end-main
  
  /**
   * Throws IllegalArgumentException before touching the lists if either argument is not a
   * directory. Names match exactly with String.equals, e.g. A {x, y} and B {y, z} give both [y], A
   * only [x], B only [z].
   */
  public void process(File dirA, File dirB) {
    if (!dirA.isDirectory()) {
      throw new IllegalArgumentException("DirDiff: Not a directory: "+dirA.getAbsolutePath());
    }
    if (!dirB.isDirectory()) {
      throw new IllegalArgumentException("DirDiff: Not a directory: "+dirB.getAbsolutePath());
    }
    inBoth = new ArrayList<String>();
    aOnly = new ArrayList<String>();
    bOnly = new ArrayList<String>();
    
    File[] aList = dirA.listFiles();
    File[] bList = dirB.listFiles();
    boolean found;
    String aFile;
    String bFile;
    // Names are matched only when both listings exist; if one is null every name of the other goes
    // to its only list, and if both are null all three lists stay empty.
    if (aList != null && bList != null) {
      
      System.out.println("Sorting both >= 1");
      for (int j = 0; j < aList.length; j++) {
        aFile = aList[j].getName();
        found = false;
        for (int k = 0; k < bList.length; k++) {
          bFile = bList[k].getName();
          if (bFile.equals(aFile)) {
            found = true;
            break;
          }//end-if
        }//end-for
        // inBoth keeps A's listing order; the second pass below collects only B-only names, so
        // shared names are not added twice.
        if (found == false) aOnly.add(aFile);
        else inBoth.add(aFile);
      }//end-for
      for (int j = 0; j < bList.length; j++) {
        bFile = bList[j].getName();
        found = false;
        for (int k = 0; k < aList.length; k++) {
          aFile = aList[k].getName();
          if (aFile.equals(bFile)) {
            found = true;
            break;
          }//end-if
        }//end-for
        if (found == false) 
          bOnly.add(bFile);
      }//end-for
    } else if (aList == null && bList != null) {
      for (int j = 0; j < bList.length; j++) {
        bOnly.add(bList[j].getName());
      }
    }
    else if (aList != null && bList == null) {
      for (int j = 0; j < aList.length; j++) {
        aOnly.add(aList[j].getName());
      }
    }
  }//end-process


}
