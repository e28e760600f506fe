/*
 * Loads the game's interface text for one of five languages from a bundled resource into a table
 * shared by all instances, and hands entries out by index. loadLanguage has to run before
 * getString, since until then every entry is null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Language
{
	/**
	 * Static, so one load changes what every caller of getString sees; the resource must hold at
	 * least this many UTF strings in a row.
	 */
	private static String[] strings = new String[228];
	private static int language = GameApp.defaultLanguage;
	
	// reads all strings of the chosen language; on any failure every entry becomes an error marker
	public final void loadLanguage(int lang)
	{
        InputStream file = null;
		
        // Stored before the resource is opened, so it records the requested value even when
        // loading then fails.
        Language.language = lang;
        
        try
        {
            switch(language)
            {
                case 0:
                    file = this.getClass().getResourceAsStream("/data/ru.lang");
                    break;

                case 1:
                    file = this.getClass().getResourceAsStream("/data/gb.lang");
                    break;

                case 2:
                    file = this.getClass().getResourceAsStream("/data/de.lang");
                    break;
                    
                case 3:
                    file = this.getClass().getResourceAsStream("/data/it.lang");
                    break;
                    
                case 4:
                    file = this.getClass().getResourceAsStream("/data/es.lang");
                    break;
            }
                        
            // A language outside 0 to 4, or a missing resource, leaves file null; the first
            // readUTF then throws and the catch below fills the table with markers.
            DataInputStream dataFile = new DataInputStream(file);

            // A resource holding fewer strings throws EOFException here, and the catch overwrites
            // the entries already read as well.
            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = dataFile.readUTF();
            }

            dataFile.close();
            
            try
            {
                strings[29] = strings[29] + "\nv. " + GameApp.midlet.getAppProperty("MIDlet-Version");
            }
            catch(Exception e)
            {
                strings[29] = strings[29] + "\nv. ?.?.?";
            }
        }
        catch (Exception e)
        {
            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = "<ERROR|LANG>";
            }
        }
	}
	
	public static String getString(int index)
	{
		// No bounds check: an index outside 0 to 227 throws ArrayIndexOutOfBoundsException.
		return strings[index];
	}
	
	
}
