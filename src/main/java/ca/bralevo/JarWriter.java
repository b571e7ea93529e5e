/*
 * Builds a jar file step by step: the first call to addFile or addDirectoryEntry opens a
 * JarOutputStream on this writer's absolute path, and that stream carries a manifest shared by all
 * writers. Because the manifest is written when the stream opens, addToManifest and setMainClass
 * must be called before the first entry is added. Files and directories are named in the jar by
 * their path relative to a top directory, with forward slashes. close() finishes the jar, and the
 * static deleteFromJar rewrites an existing jar through a ".tmp" sibling so that one entry is left
 * out.
 */
package ca.bralevo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarWriter extends Jar
{

   /**
    * Holds the most recently constructed writer.
    */
   private static JarWriter instance=null;

   JarOutputStream jos=null;
   /**
    * Static, so every JarWriter in the process shares these attributes, including a main class set
    * on an earlier writer.
    */
   private static Manifest manifest = new Manifest(	);
   boolean began=false;

   public JarWriter(String path)
   {
      super(path);
      instance=this;
      // Manifest-Version is set here because a manifest without it writes no main attributes.
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
   }

   public void addToManifest(String name,String value)
   {
      manifest.getMainAttributes().put(new Attributes.Name(name), value);
   }

   /**
    * Writes an empty entry whose name ends in "/" for a directory under topPath, for example
    * topPath "/p" and directory "/p/src/a" give "src/a/". The entry goes to the given stream,
    * while begin() only opens this writer's own stream.
    */
   public void addDirectoryEntry(JarOutputStream jarStream,String topPath,File directory) throws IOException
   {
      if(!began)
         begin();
      String entryPath="";
      // Either form of topPath strips the same prefix: "/p/" has a length one greater than "/p",
      // so the extra +1 is needed only when there is no trailing separator.
      if(topPath.endsWith(File.separator))
         entryPath=directory.getAbsolutePath().substring(topPath.length());
      else
         entryPath=directory.getAbsolutePath().substring(topPath.length()+1);

      // Jar entry names use "/" on every platform, so Windows separators are rewritten.
      entryPath = entryPath.replace("\\", "/");            //This is desired!
      if(!entryPath.endsWith("/"))
         entryPath+="/";
      System.out.println("JarWrite: adding entry: "+entryPath);
      JarEntry entry = new JarEntry(entryPath);
      entry.setTime(directory.lastModified());
      jarStream.putNextEntry(entry);
      jarStream.closeEntry();
   }

   /**
    * Copies one file into the jar under its path relative to topPath. For example, topPath "/p"
    * and filePath "/p/lib/x.txt" give the entry "lib/x.txt". Failures are printed and the method
    * returns without throwing.
    */
   public void addFile(String topPath,String filePath)
   {
      if(!began)
         begin();
      // A jar that could not be opened takes no files.
      if(jos==null)
         return;
      BufferedInputStream bis=null;
      String entryPath="";
      //If the path is supplied with a trailing separator, don't add one to it.
      if(topPath.endsWith(File.separator))
         entryPath = filePath.substring(topPath.length());
      else
         entryPath = filePath.substring(topPath.length()+1);

      entryPath=entryPath.replace("\\", "/");            //This is desired!
      System.out.println("JarWrite: adding file : "+filePath);
      JarEntry entry = new JarEntry(entryPath);
      // JarOutputStream has already written the manifest as an entry, so a second MANIFEST.MF
      // would duplicate it.
      if(filePath.endsWith("MANIFEST.MF"))
         System.out.println("JarWrite: Skipping: "+filePath);
      else
      {
         entry.setTime(new File(filePath).lastModified());
         // The file is opened first, so one that cannot be read leaves no empty entry.
         try{
            bis = new BufferedInputStream(new FileInputStream(filePath));
         }catch(FileNotFoundException fnfe)
         {
            System.err.println("JarWrite: File not found: "+filePath);
            return;
         }
         try{
            jos.putNextEntry(entry);
         }
         catch(IOException e)
         {
            System.err.println("JarWrite: Unable to add entry: "+entry);
         }

         int count;
         // The file is copied in chunks of up to 1024 bytes. read returns -1 at the end.
         byte[] buffer = new byte[1024];
         try{
            while((count=bis.read(buffer))!=-1)
            {
               jos.write(buffer,0,count);
            }
            jos.closeEntry();
         }catch(IOException e)
         {
            System.err.println("JarWrite: IO Exception: "+e+" : "+entry);
         }
         finally
         {
            try{
               bis.close();
            }catch(IOException e)
            {
               System.err.println("JarWrite: Unable to close: "+entry);
            }

         }
      }
   }

   private void begin()
   {
      try{
         // The shared manifest is written at this point, so manifest changes made later do not
         // reach this jar.
         jos=new JarOutputStream(new FileOutputStream(getAbsolutePath()),manifest);
      }catch(IOException e)
      {
         System.err.println("JarWriter("+getAbsolutePath()+"): Unable to open jar: "+getAbsolutePath());
      }
      // This is set whether or not the stream opened, so begin() runs at most once per writer; a
      // stream that did not open stays null and addFile then adds nothing.
      began=true;
   }

   /**
    * Ends the jar and writes its central directory. If the stream never opened, nothing happens.
    */
   public void close()
   {
      try{
         if(jos!=null)
            jos.close();
      }catch(IOException e)
      {
         System.err.println("Unable to close jar.");
      }
   }

    // Rewrites the jar without the given entry; the original is replaced only if copying completed.
    public static void deleteFromJar(String fromPath,String entryPath) throws IOException
    {
      // The copy is written to a sibling file named "<fromPath>.tmp".
      File inFile = new File(fromPath);
      File outFile = new File(fromPath+".tmp");

      JarFile jar = new JarFile(inFile);
      System.out.println(fromPath+" opened.");
      boolean success=false;
      Enumeration enumEntries;
      jar.getManifest();
      // The new stream is given no manifest of its own, and an existing META-INF/MANIFEST.MF is
      // copied by the loop like any other entry.
      JarOutputStream jos=new JarOutputStream(new FileOutputStream(outFile));


      try {
        // After the first read, this variable holds the byte count of each read, not the buffer
        // size.
        int buffer = 1024;
        byte[] data = new byte[buffer];

        JarEntry entry;

        enumEntries = jar.entries(); //gives ALL entries in jar

        while (enumEntries.hasMoreElements()) {
           entry = (JarEntry) enumEntries.nextElement();

           // Only an entry whose full name equals entryPath is dropped. Naming a directory entry
           // does not drop the entries under it.
           if(!entry.getName().equals(entryPath))
           {
              InputStream is = jar.getInputStream(entry); //get the input stream
              // Recompressing may give another compressed size, so the old one is not kept.
              entry.setCompressedSize(-1);
              jos.putNextEntry(entry);
              while((buffer=is.read(data))!=-1)
              {
                 jos.write(data,0,buffer);
              }
           }

        }
        // Reached only when every entry has been copied.
        success=true;

      } catch (Exception e) {
        System.out.println(e);
        // A zip stream cannot close with no entries, so a placeholder entry is added before the
        // stream is closed. The output file is then deleted below.
        jos.putNextEntry(new JarEntry("stub"));
      } finally {
        jos.close();
        jar.close();
        System.out.println(fromPath+" closed.");
        if(!success)
        {
           outFile.delete();
        }
        if(success)
        {
           // The original is removed first so that the .tmp file can take its name.
           inFile.delete();
           outFile.renameTo(inFile);
           System.out.println(fromPath+" updated.");
        }

      }
    }



   /**
    * Null or empty names are ignored. Because the manifest is shared, this affects every writer
    * that has not opened its stream yet.
    */
   public static void setMainClass(String className)
   {
      if(className!=null&&!className.equals(""))
         manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, className);
   }

 }
