package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;

/**
 * Encapsulated password information for a user.
 */

public class PasswordInfo {
   public PasswordInfo(){
   }
   
   String name; // stored name, see setName
   long lastModifyTime;         // Time of last change
   boolean neverExpire = true;  // Never expire?
   int expireTime = 30;         // Expire time setting
   boolean permitBlank = true;  // Blank permitted?
   int minLength = 6;           // Minimum length of a password
      
   public int getExpireTime() {
      return expireTime;
   }
   
   public void setNeverExpireFlag(boolean neverExpireFlag) {
      neverExpire = neverExpireFlag;
   }
   
   public boolean getNeverExpireFlag() {
      return neverExpire;
   }
   
   public void setPermitBlankFlag(boolean permitBlank) {
      this.permitBlank = permitBlank;
   }
   
   public boolean getPermitBlankFlag() {
      return permitBlank;
   }

   /**
    * Key suffixes match load; the prefix sets each user's entries apart in the shared properties.
    */
   public synchronized void write(EncodeExProperties ps, String prefix) throws IOException {
      ps.setProperty(prefix + "name", getName());
      ps.setProperty(prefix + "LastModify", lastModifyTime);
      ps.setProperty(prefix + "NeverExpire", neverExpire);
      ps.setProperty(prefix + "ExpireTime", expireTime);
      ps.setProperty(prefix + "PermitBlank", permitBlank);
      ps.setProperty(prefix + "MinLength", minLength);
   }

   public synchronized void load(EncodeExProperties ps, String prefix) throws IOException {
      name = ps.getProperty(prefix + "name", getName());
      lastModifyTime = ps.getProperty(prefix + "LastModify", 0L);
      // A missing flag loads as false, while new objects default to true.
      neverExpire = ps.getProperty(prefix + "NeverExpire", false);
      expireTime = ps.getProperty(prefix + "ExpireTime", 30);
      permitBlank = ps.getProperty(prefix + "PermitBlank", false);
      minLength = ps.getProperty(prefix + "MinLength", 6);
   }

   /**
    * Return the time last modified.
    */
   public synchronized long getLastModifyTime(){
      return lastModifyTime;
   }
	
   /**
    * Set the name, updating the modification time when it changes.
    */
   public synchronized void setName(String name){
      // Throws NullPointerException on a null name. The modification time changes only when the
      // name really changes.
      if(!name.equals(this.name)){
         this.name = name;
         this.lastModifyTime = System.currentTimeMillis();
      }
   }

   /**
    * Return the name.
    */
   public synchronized String getName(){
      return name;
   }
	
         
   /*
    * Clone the object.
    */
   public synchronized Object clone(){
      // The name is not copied, so the clone starts with a null name.
      PasswordInfo pi = new PasswordInfo();
      pi.lastModifyTime = lastModifyTime;
      pi.neverExpire = neverExpire;
      pi.expireTime = expireTime;
      pi.permitBlank = permitBlank;
      pi.minLength = minLength;
      return pi;
   }
   
   public boolean isExpired() {
      // Expiry comes expireTime days of 86400000 ms each after the last name change.
      if (neverExpire) return false;
      long timeElapsed = System.currentTimeMillis() - lastModifyTime;
      if (timeElapsed <= (long) expireTime * 86400000L)    // 86400000 = 1 day
         return false;
      return true;
   }
   
   public void setMinLength(int minLength) {
      this.minLength = minLength;
   }
   
   public int getMinLength() {
      return this.minLength;
   }
   
   public void setExpireTime(int expireTime) {
      this.expireTime = expireTime;
   }
}
