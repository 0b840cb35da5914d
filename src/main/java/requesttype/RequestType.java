/*
 * Lists server request kinds, each tied to a group, a directory and a version number.
 */
package requesttype;

public enum RequestType {
   DATA_DELETE(Group.REGISTRATION, Directory.DATA_DELETE, 2),
   GET_POLICY(Group.POLICY, Directory.DEVICE_CONTROLLER_DIR, 1),
   SEND_LOG(Group.DLS, Directory.DLS_DIR, 2),
   SEND_BUFFERED_LOG(Group.DLS, Directory.DLS_DIR_BAT, 2);
   public final Directory directory;
   public final Group group;
   public final int version;

   private RequestType(Group group, Directory directory, int version) {
      this.group = group;
      this.directory = directory;
      this.version = version;
   }

   /**
    * Group path and directory path are joined directly, with no separator added between them.
    */
   public final String getPath() {
      String groupPath = this.group.path;
      String directoryPath = this.directory.path;
      return groupPath + directoryPath;
   }
}
