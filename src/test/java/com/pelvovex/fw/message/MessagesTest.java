/*
 * Checks where formatted messages come from: GException text from the default message source, a
 * CompositeMessageSource that picks a provider by locale, and a SpringMessageSource over Spring's
 * ResourceBundleMessageSource. The JVM default locale and the factory's default source are both
 * process-wide, so the locale is pinned to English before each test, and both are put back
 * afterwards so that no test's setting reaches the next.
 */
package com.pelvovex.fw.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessagesTest {

    /**
     * Language plus country, to test a provider more specific than plain French.
     */
    private static final Locale FR_CA = new Locale("fr", "CA");

    private Locale jvmLocale;

    @Before
    public void englishJvm() {
        jvmLocale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void restore() {
        // Clears any source a test installed as the default.
        MessageSourceFactory.setDefault(null);
        Locale.setDefault(jvmLocale);
    }

    @Test
    public void exceptionsTakeTheirMessagesFromTheSoamessagesBundle() throws Exception {
        GException e = new GException(ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN, new Object[] { "BLOB" });
        // The argument fills the bracketed slot in the code's English text.
        assertEquals("No corresponding SQL Type for [BLOB]", e.getMessage());
        assertEquals(Locale.ENGLISH, e.getLocale());
        // A missing key gives null, not an exception or the key itself.
        assertNull(MessageSourceFactory.getDefault().getFormattedMessage(Locale.ENGLISH, "no.such.key", null));
    }

    @Test
    public void compositeSourceChoosesTheProviderByLocale() throws Exception {
        CompositeMessageSource source = new CompositeMessageSource();
        // Providers go from the most specific locale to the broadest.
        source.addProvider(provider("fwconfig/msgs_fr_CA.properties", FR_CA), null);
        source.addProvider(provider("fwconfig/msgs_fr.properties", Locale.FRENCH), null);
        source.addProvider(provider("fwconfig/msgs.properties", Locale.ENGLISH), null);
        Object[] ana = { "Ana" };

        assertEquals("Allo Ana", source.getFormattedMessage(FR_CA, "greet", ana));
        assertEquals("Bonjour Ana", source.getFormattedMessage(Locale.FRENCH, "greet", ana));
        // No German provider is registered, so the English text is expected.
        assertEquals("Hello Ana", source.getFormattedMessage(Locale.GERMAN, "greet", ana));
        // only.en exists only in the English bundle, so fr_CA still reaches it.
        assertEquals("English only", source.getFormattedMessage(FR_CA, "only.en", null));
        assertNull(source.getFormattedMessage(FR_CA, "no.such.key", null));

        // an exception made before the source is set follows it
        MessageSourceFactory.setDefault(source);
        GException e = new GException(ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN, new Object[] { "BLOB" });
        // With this source, localize is expected to fail for fr_CA and to leave the exception's
        // locale unset.
        assertFalse(e.localize(MessageSourceFactory.getDefault(), FR_CA));
        assertNull(e.getLocale());
    }

    @Test
    public void springMessageSourceGivesNullForAMissingKey() {
        ResourceBundleMessageSource spring = new ResourceBundleMessageSource();
        // Spring resolves the basename with locale suffixes, here the French bundle.
        spring.setBasename("fwconfig/msgs");
        SpringMessageSource source = new SpringMessageSource(spring);
        assertEquals("Bonjour Ana", source.getFormattedMessage(Locale.FRENCH, "greet", new Object[] { "Ana" }));
        // Spring's own lookup throws for a missing key with no default; the wrapper is expected to
        // return null instead.
        assertNull(source.getFormattedMessage(Locale.FRENCH, "no.such.key", null));
    }

    /**
     * Loads a bundle from a classpath location through the factory bean and tags it with the
     * locale the composite matches on.
     */
    private static MessageSourceProvider provider(String location, Locale locale) throws Exception {
        ResourceBundleFactoryBean bundle = new ResourceBundleFactoryBean();
        bundle.setLocation(location);
        ResourceBundleMessageProvider provider = new ResourceBundleMessageProvider((ResourceBundle) bundle.getObject());
        provider.setLocale(locale);
        return provider;
    }
}
