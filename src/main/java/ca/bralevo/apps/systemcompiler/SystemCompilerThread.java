/*
 * Watches one directory tree and recompiles Java sources as they change. start walks the tree on
 * the caller's thread, registering each directory with this object's own WatchService, and then
 * run loops on take. A new .java file is compiled from the source root worked out of its package
 * declaration, and a modified one is compiled the same way on Windows only. A deleted one has its
 * .class file and Name$ class files removed. Results go to the SystemCompiler window when one is
 * set, otherwise to System.out; stopRunning cancels the keys and closes the service to end the
 * loop.
 */
package ca.bralevo.apps.systemcompiler;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemToken;
import ca.bralevo.SystemTool;
import ca.bralevo.TokenDestination;
import ca.bralevo.lang.java.GetPackage;
import ca.bralevo.misc.Time;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemCompilerThread extends Thread implements TokenDestination
{

    /**
     * Filled through the TokenDestination methods; run reads compiler output from
     * tool.getTokens(), not from this list.
     */
    List<SystemToken> tokens = new ArrayList<SystemToken>();

    private WatchService service = null;
    /**
     * Maps each key to the directory it watches, so event file names can be resolved to full
     * paths. The loop ends when this map empties.
     */
    private Map<WatchKey,Path> keys = null;
    boolean debug = false;

    /**
     * Root passed to start, used in the stop message.
     */
    String path;
    /**
     * When null, status messages go to System.out instead of the window.
     */
    SystemCompiler gui;
    boolean running = true;
    SystemTool tool = new SystemTool();

    /**
     * paths and listWatchKeys grow together in register, so the same index names a directory and
     * its key.
     */
    List<String> paths = new ArrayList<String>();
    List<WatchKey> listWatchKeys=new ArrayList<WatchKey>();
    
    /**
     * If the watch service cannot be created, the error is printed and service and keys stay null.
     */
    public SystemCompilerThread() {
        try {
            service = FileSystems.getDefault().newWatchService();
            keys = new HashMap<WatchKey,Path>();
        } catch (IOException e) {
            System.out.println("IOE: " + e);
        }
    }

    public SystemCompilerThread(SystemCompiler gui) {
        this();
        this.gui = gui;
    }

    /**
     * Unchecked cast that lets run read an event's context as a Path.
     */
    static <T> WatchEvent<T> cast(WatchEvent<?> e) {
        return (WatchEvent<T>)e;
    }

    @Override
    public void add(SystemToken token)
    {
        tokens.add(token);
    }

    /**
     * The path must be one that register recorded, since its index is used to find the key. The
     * key is canceled but stays in both lists.
     */
    public void cancel(String path) {
        int index = paths.indexOf(path);
        WatchKey key = listWatchKeys.get(index);
        key.cancel();
    }

    /**
     * Removes from both lists at the same index, keeping them aligned.
     */
    public void cancelAndRemove(String path) {
        int index = paths.indexOf(path);
        WatchKey key = listWatchKeys.get(index);
        key.cancel();
        paths.remove(index);
        listWatchKeys.remove(index);
    }

    public void cancelAll() {
        for (int i = paths.size() - 1; i >=0; i--) {
            cancel(paths.get(i));
        }
    }

    /**
     * Goes from last to first, so each removal does not shift the entries still to be visited.
     */
    public void cancelAndRemoveAll() {
        for (int i = paths.size() - 1; i >=0; i--) {
            cancelAndRemove(paths.get(i));
        }
    }

    /**
     * Takes the deleted .class path and removes the files in its folder whose lowercased absolute
     * path starts with the folder, the lowercased getFilenameOnly result and "$".
     */
    public void deleteAnyAdditionalClassesStartingWithName(String deletedClass) {

      File temp=new File(deletedClass);
      // The folder keeps its trailing separator. With no separator, lastIndexOf gives -1 and the
      // folder is empty.
      String path=deletedClass.substring(0,deletedClass.lastIndexOf(File.separator)+1);
      // The folder is listed as written, since a lowercased path is another folder where case
      // matters.
      File[] files=new File(path).listFiles();
      path=path.toLowerCase();
      // A folder that cannot be listed gives null, and nothing is deleted.
      if (files != null) {
            for (int i=0;i<files.length;i++) {
                //Inner classes compile to Name$....class
                String name=path+temp.getFilenameOnly().toLowerCase()+"$";
                if (files[i].getAbsolutePath().toLowerCase().startsWith(name)) {
                  files[i].delete();
                }
            }

      }

    }

    @Override
    public List<SystemToken> getTokens()
    {
        return tokens;
    }

    /**
     * Registers for create, delete and modify events. On IOException the directory is skipped and
     * nothing is recorded. Otherwise the path, key and map entry are all added; the earlier
     * mapping is looked up only for the debug messages.
     */
    private void register(Path dir) {
        WatchKey key=null;
        try {
            key = dir.register(service,StandardWatchEventKinds.ENTRY_CREATE,StandardWatchEventKinds.ENTRY_DELETE,StandardWatchEventKinds.ENTRY_MODIFY);
            paths.add((dir.toFile()).getAbsolutePath());
        } catch (IOException e) {
          System.err.println("Skipping: "+dir.toString());
        }
        if (key != null) {
            Path prev=keys.get(key);
            listWatchKeys.add(key);
            if (prev == null) {
                if (debug) {
                     System.out.format("JavaSystemCompiler: register: %s\n",dir);
                }
            }
            else {
                if (!dir.equals(prev)) {
                    if (debug) {
                        System.out.format("update: %s -> %s\n",prev,dir);
                    }
                }
            }
            keys.put(key,dir);
        }
    }

    /**
     * A start that cannot be listed gives null and is neither registered nor walked. Otherwise
     * start is registered, then each subdirectory is walked recursively, except "jars" folders,
     * folders ending in "config.msi", and one fixed macOS system folder.
     */
    private void registerAll(final Path start) {
        java.io.File[] dirs = (start.toFile()).listFiles();
        if (dirs != null) {
            register(start);
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i].isDirectory()) {
                    if (dirs[i].getAbsolutePath().toLowerCase().endsWith(File.separator + "jars")) {
                        continue;
                    }
                    if (dirs[i].getAbsolutePath().toLowerCase().endsWith("config.msi")) {
                        continue;
                    }
                    if (dirs[i].getAbsolutePath().equals("/System/Library/DirectoryServices/DefaultLocalDB/Default")) {
                        continue;
                    }
                    registerAll(Paths.get(dirs[i].getAbsolutePath()));
                }
            }
        }
    }

    /**
     * path first holds each event's extension and later the .class path to delete. winToggle
     * belongs to this thread and is shared by every file it watches.
     */
    @Override
    public void run() {
        String path="";
        int winToggle=0;
        int LINUX=-999;
        while (running) {
          SystemCompiler.getProperties();
          WatchKey key;
          try {
              // Blocks until a registered directory reports a change. An interrupt, or the
              // service closed by stopRunning, ends the thread.
              key = service.take();
          } catch (InterruptedException | ClosedWatchServiceException x) {
              return;
          }

          Path dir = keys.get(key);
          // A key not in the map is reported and skipped.
          if (dir == null) {
              System.err.println("WatchKey not recognized!!: "+key.toString());
              continue;
          }

          List<WatchEvent<?>> events = key.pollEvents();
          for (int i = 0; i < events.size(); i++) {
              Path child = dir.resolve((Path)cast(events.get(i)).context());
              path=child.toString();
              // Takes the text after the last dot, lowercased; "/p/src/a/B.java" gives "java". A
              // name with no dot keeps the whole path.
              path=path.substring(path.lastIndexOf(".")+1,path.length()).toLowerCase();
              boolean java=(path.equals("java"));
              WatchEvent.Kind<?> kind = events.get(i).kind();

              String now=new Time().getAppEventTime();
              if (kind == StandardWatchEventKinds.OVERFLOW) {
                  System.out.println("KEY: OVERFLOW");
                   continue;
              }
              //get the changed file
              String changed=child.toString();
              // Project folder of the changed file, used only in the status messages.
              String topProject=ProjectPath.getProjectDir(changed);

              String message = "";
              if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                  //if a new directory is created, keep track of it.
                  if (Files.isDirectory(child,LinkOption.NOFOLLOW_LINKS)) {
                      // Only the new directory itself is registered; folders already inside it are
                      // not walked.
                      register((new File(changed)).toPath());
                  }
                  else {
                    if (java) {
                      // Works out the source root by removing the package path and file name from
                      // the end. With package "a.b", "/p/src/a/b/C.java" gives tempPack
                      // "a/b/C.java" and topDir "/p/src/". An empty package leaves just the file
                      // name, so topDir is the file's own folder.
                      String pack = (new GetPackage()).getPackage(changed);
                      String tempPack="";
                      tempPack=pack.replace(".",File.separator);
                      if (tempPack.length() > 0)
                        tempPack +=File.separator;
                      tempPack += (new File(changed)).getName();
                      String topDir=changed.substring(0,changed.length() - tempPack.length());
                      // Compiles from the source root, and the window then shows this compile's
                      // tokens.
                      tool.compile(topDir,new File(changed),true);
                      if (gui != null) {
                        gui.setErrorOutput(tool.getTokens());
                      }
                      message = now+": create : "+topProject+" : "+File.getSimpleClassName(changed);
                      if (gui != null) {
                        gui.addElement(message);
                      }
                      else {
                        System.out.println(message);
                      }
                    }
                  }
              } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                if (java) {
                  message = now+": "+Platform.getClientPlatform()+": delete:  "+child.toString();
                  if (gui != null) {
                    gui.addElement(message);
                  }
                  else {
                    System.out.println(message);
                  }
                  // "/p/src/a/B.java" becomes "/p/src/a/B.class", the class file beside the
                  // source; the Name$ files next to it are removed after.
                  path=child.toString().replace(".java",".class");
                  new File(path).delete();
                  deleteAnyAdditionalClassesStartingWithName(path);
                }
              } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                  if (debug) {
                      System.out.println("Modify...");
                      System.out.println("IsWin : "+Platform.isWin());
                      System.out.println("IsJava: "+java);
                  }
                  // Uses the same source-root calculation as the create branch. On any platform
                  // other than Windows, a modify event compiles nothing.
                  if (java) {
                    int exec=LINUX;
                    String pack=(new GetPackage()).getPackage(changed);
                    String topDir="";
                    String tempPack="";
                    tempPack=pack.replace(".",File.separator);
                    if (tempPack.length() > 0)
                      tempPack +=File.separator;
                    tempPack += (new File(changed)).getName();
                    topDir=changed.substring(0,changed.length() - tempPack.length());
                    if (Platform.isWin()) {
                      //only every second modify event compiles
                      winToggle=((winToggle)==0 ? 1 : 0);
                      // The first modify event after start sets the toggle to 1 and compiles; the
                      // next sets it to 0 and is skipped.
                      if (winToggle==1) {
                        exec = tool.compile(topDir,new File(changed),true);
                        tool.getProcess();
                        if (gui != null) {
                          gui.setErrorOutput(tool.getTokens());
                        }

                        // The message ends with the value returned by compile.
                        message = now+" : compile: "+topProject+" : package? : "+File.getSimpleClassName(changed)+" : "+exec;
                        if (gui != null) {
                          gui.addElement(message);
                        }
                        else {
                          System.out.println(message);
                        }
                      }
                    }
                  }
              }
          }
          // Reset once all of the key's events are handled, even when they were only an overflow
          // or none, so its directory stays watched.
          boolean valid = key.reset();
          // A key becomes invalid when it is canceled or its directory goes away. Once no keys
          // remain, the loop ends and the thread finishes.
          if (!valid) {
              keys.remove(key);
              if (keys.isEmpty()) {
                  break;
              }
          }
      }
    }

    public void setCompiler(SystemCompiler gui) {
        this.gui = gui;
    }

    /**
     * The tree is registered before the thread starts, so every directory is watched before the
     * first take. Like any Thread, an instance can be started only once.
     */
    public void start(String path) {
        this.path = path;
        System.out.println("Compiling: " + path);
        registerAll(Paths.get(path));
        super.start();
    }

    /**
     * Closing the watch service wakes the waiting take, so the thread ends now.
     */
    public void stopRunning() {
        System.out.println("Stopping: "+path);
        // The keys are canceled but stay in both lists, and the loop will not start another pass.
        // If closing the service fails, the IOException is only printed.
        cancelAll();
        running=false;
        try {
            service.close();
        } catch (IOException e) {
            System.out.println("IOE: " + e);
        }
    }
}
