package com.tordaren.online.events;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Plugin manager class for <b> Index Event</b>:
 * manages the plugins (handlers) for index events. <br> 
 * Returns a list of plugin class objects for a given calling class <br>
 * Provides a plugin retrieval method <br> Loads Event Listeners from system property file [com.tordaren.online.events.properties]
 */
public class EventRegister {
	//properties
    public static Properties properties;

    private static Log log = LogFactory.getLog(EventRegister.class);

    // load the properties and register plugins
    static {
        // Properties load once, when the class initialises. getProperty reloads them only if the
        // public field is later set to null.
        log.info("EventRegister getting properties ...");
        getProperties();
    }


    /*  this method returns all plugins corresponding to the
    * given parent classpath in the system properties
    * For each className for which an event handler is to
    * be registered, it should have an entry like this:
    * <classname>.plugins=com.tordaren.events.handler1[,com.tordaren.events.handler2]
    * note: if a property plugins file is specified via the System property
    *  "PropertyEvent.plugins" then the class name classname needs to be provided
    *  in this file
    */
   public static String getPluginList( String parent)
   {
       // The key is the simple class name plus ".plugins". For example, com.tordaren.ui.UIParser.Parser
       // becomes Parser.plugins.
       String pluginList=  getProperty(formatPropertyNameByObjectName(parent));
       // A missing or blank list is only logged. The value, possibly null or blank, is still
       // returned.
       if(pluginList==null || pluginList.trim().equals("")){
           log.info("Error: No Plugins defined in Property file: "+formatPropertyNameByObjectName(parent));
       }
       return pluginList;
   }

   /**
    * Returns the value for a property key
    *
    * @param key String
    *
    * @return the value of the property
    */
   public static String getProperty(String key) {
       // The public field can be reset to null from outside, so it is checked on every read.
       if(properties==null) getProperties();
       return properties.getProperty(key);
   }
   /*
    * loads properties either from :
    * a. com.tordaren.online.events.properties (if no PropertyEvent.plugins
    * has been passed as System property)
    * b. from properties provided via PropertyEvent.plugins
    * which has been passed as System property
    */
   private static void getProperties()
   {
        // Load properties
        log.info("getProperties ...");
        properties = new Properties();
        String defaultProperty= getDefaultProperties();
        // Without the PropertyEvent.plugins system property, only the classpath file is read.
        // Otherwise each listed PropertyEvent plugin builds on the result of the one before it, in
        // listed order.
        if(defaultProperty==null)
        {
           properties = loadProperties(new Properties());
        }
        else
        {
           List<PropertyEvent> propEvents =registerPlugins(defaultProperty);
            // A listed class that loads but is not a PropertyEvent throws ClassCastException here.
            // Classes that fail to load were already dropped.
            for (PropertyEvent currPropEvent : propEvents) {
                properties = currPropEvent.loadProperties(properties);
            }

        }
   }
   /*
    * returns the value of system property PropertyEvent.plugins
    */
   public static String getDefaultProperties()
   {
       return System.getProperty("PropertyEvent.plugins");
   }

   /**
    * Load properties from the local classpath file with filename "com.tordaren.online.events.properties"
    * @return Properties
    */
   public static Properties loadProperties(Properties p)
   {
       String propFileName = "com.tordaren.online.events.properties";

       //put file stream into properties
       log.info("Loading properties of : "+propFileName);
       // Resolved through the class loader, so the name is relative to the classpath root.
       InputStream is = EventRegister.class.getClassLoader().getResourceAsStream(propFileName);

       try {
           if (is != null)
           {
               p.load( is );

               // Only keys already in the file can be overridden. System properties with no
               // matching key are not added.
               Enumeration keyEnum = p.keys();

               // Check for system overrides
               log.info("Override property from System.");
               while (keyEnum.hasMoreElements()) {
                   String name = (String) keyEnum.nextElement();
                   log.info("Property name: "+name);
                   try {
                       if (System.getProperty(name) != null) {
                           log.info("Overriding properties file entry for " + name +
                                   " with System property");
                           // When set as a system property, this key is not stored as a value.
                           // Instead the plugins it lists are run over the properties loaded so
                           // far.
                           if(name.equals("PropertyEvent.plugins") )
                           {
                               List<PropertyEvent> propEvents =registerPlugins(System.getProperty(name));
                               for (PropertyEvent propEvent : propEvents) {
                                    p = propEvent.loadProperties(p);
                               }
                           }else p.setProperty(name ,System.getProperty(name));
                       }
                   }
                   catch (SecurityException se) {
                       // A SecurityException from System.getProperty skips only that key, and the
                       // file value stays.
                       log.warn("SecurityException thrown when " +
                               "trying to override '" + name + "' " +
                               "property");
                   }
               }
           }else log.warn("Props file '" + propFileName + "' Could "+
              "not be loaded.These Properties will be empty.");
       }
       catch (IOException e) {
           // Load errors are only logged, and whatever was read before the error is still
           // returned.
           log.error("Problem loading properties file '" +propFileName + "'", e);
       }
       return p;
   }

   /**
    * Register plugins from a given property and its value:
    * @return java.util.List
    */
   public static List registerPlugins( String pluginList)
   {
      Vector plugins = null;
      // Returns null rather than an empty list when no names are given, so callers must check for
      // null.
      if(pluginList==null) {
         log.info("Nothing to register ...");
         return null;
      }
      //Vector to hold the instances if any:
	   plugins = new Vector();
      log.info("Initializing Plugins:" + pluginList);
      //initialize the plugins (Property Event Handler)
      String aryPlugins[] = pluginList.split(",");
      for (String cName : aryPlugins) {
          Object currObj = loadClassObject(cName.trim());
          // Classes that fail to load or instantiate are dropped, so the list can be shorter than
          // the names given, or empty.
          if (currObj != null) plugins.add(currObj);
      }
      return plugins;
   }
   /*
   * Returns a List of plugin class objects (handlers) for a given
    * calling class parent of the event (called from class Parent)
    * null if no plugin list is defined for the parent class
    * @return java.util.List
    */
   public static List getPluginByParent(String parent){
	   String pluginList = getPluginList(parent);
	   return registerPlugins(pluginList);
   }

   /*
   * Returns a the first registered plugin for a given
   * calling class parent of the event (called from class Parent)
    * null if no registered plugin for the parent class
    * @return java.lang.Object
    */
   public static Object getFirstRegisteredPlugin(String parent){
	   // Reads the property directly, so a missing list is not logged here, unlike
	   // getPluginByParent. Every listed class is still instantiated.
	   List plugins=  registerPlugins(getProperty(formatPropertyNameByObjectName(parent)));
       return (plugins!=null && plugins.size()>0)?  plugins.get(0) : null;
   }

   /*
    *Creates a single  Class Object instance from
    * a given List of class Objects (names of handler classes)
    */
   private static Object loadClassObject(String cName) {

       try {
           Class c = Class.forName(cName);
           if(c==null) return null;
           log.info(cName + " plugins loaded.");
           // Needs an accessible no-argument constructor. Any failure is logged at info level and
           // yields null.
           return c.newInstance();

       } catch (Exception e) {
           log.info("\n Could not load Class: " + cName + "!"+e.getMessage());
           return null;
       }


   }
 /*
 * Convenience method
  * handles Plugin Parent such as com.tordaren.ui.UIParser.Parser
  * by returning the simple name (Parser) of the last item
  */
  private static String formatPropertyNameByObjectName(String name)
  {
    int lastIndex=    name.lastIndexOf(".");
    // A name with no dot is used whole. For example, Parser becomes Parser.plugins.
    if(lastIndex>-1)
    {
         return name.substring(name.lastIndexOf(".")+1)+".plugins";
    } else return name+".plugins";
  }
}
