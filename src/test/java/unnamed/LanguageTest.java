/*
 * Loads languages 0 to 4 and checks that string 29 is each one's about heading plus the fallback
 * version line, with strings 0 and 227 empty. Language 5 has no strings, so all 228 indices must
 * read as the error marker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest
{
    @Test
    public void eachLanguageLoadsItsAboutTextAndAMissingOneGivesErrors()
    {
        String[] about = { "\u041e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435", "About", "\u00dcber", "Informazioni", "Acerca de" };
        Language language = new Language();
        for (int lang = 0; lang < about.length; lang++)
        {
            language.loadLanguage(lang);
            // no MIDlet runs here, so the version falls back
            assertEquals(about[lang] + "\nv. ?.?.?", Language.getString(29));
            assertEquals("", Language.getString(0));
            assertEquals("", Language.getString(227));
        }
        
        language.loadLanguage(5);
        for (int i = 0; i < 228; i++)
        {
            assertEquals("<ERROR|LANG>", Language.getString(i));
        }
    }
}
