/*
 * Boots a Spring container from XML files, from code or from the command line. The constructor
 * sets up default file configuration and a chain of log factories; start then runs preInitialize,
 * initialize and postInitialize in that order. preInitialize may register the Bouncy Castle
 * security provider and loads Config from a file name; initialize builds the bean factory, either
 * a shared one found through a locator file or a new class-path XML context, and can start a named
 * ILifeCycle bean. The built factory is kept in ctx for load and getContext.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.file.FileConfig;
import com.pelvovex.fw.exception.FrameworkException;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.IndentedFormattingLogFactory;
import com.pelvovex.fw.log.LogFactory;
import com.pelvovex.fw.log.MessageLogFactory;
import com.pelvovex.fw.log.imp.SLF4JLogFactory;
import com.pelvovex.fw.management.ILifeCycle;
import com.pelvovex.fw.message.MessageSourceFactory;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Loader {

    public final static String VERBOSE_PROPERTY = "soa.spring.loader.verbose";
    public final static String CONFIG_FILE_PROPERTY = "soa.config.file";

    /**
     * Static, so setVerboce on one instance changes output for every Loader; the start path reads
     * this field directly, while isVerbose also checks the system property.
     */
    private static boolean verbose = false;

    private String configFilename = null;
    private BeanFactory ctx;

    /**
     * Cleared only by main, for the -NoBCCheck argument.
     */
    private boolean checkBC = true;

    public Loader() {
        try {
            FileConfig.setDefault();
            // Each factory wraps the one before: SLF4J output, then indented formatting, then
            // message lookup through the default message source; the outermost becomes the
            // default.
            LogFactory target = new SLF4JLogFactory();
            target = new IndentedFormattingLogFactory(target);
            target = new MessageLogFactory(target, MessageSourceFactory.getDefault());
            ((MessageLogFactory) target).setDefault();
        } catch (FrameworkException fe) {
            // Failures here are printed, not thrown, so a Loader is still built without these
            // defaults.
            fe.printStackTrace();
        }
    }

    public void start(String file, String beanFactory, String beanLifecycle) throws Exception {
        start(null, new String[] { file }, beanFactory, beanLifecycle);
    }

    public void start(String[] files, String beanLifecycle) throws Exception {
        start((String) null, files, (String) null, beanLifecycle);
    }

    public void start(String configFilename, String[] files, String beanFactory, String beanLifecycle) throws Exception {
        this.preInitialize(configFilename);

        this.initialize(files, beanFactory, beanLifecycle);

        this.postInitialize(files, beanLifecycle);
    }

    public void start(String configFilename, String[] files, String beanLifecycle) throws Exception {
        this.start(configFilename, files, null, beanLifecycle);
    }

    public BeanFactory load(String[] files) throws Exception {
        this.start(files, null);
        return ctx;
    }

    public BeanFactory getContext() {
        return ctx;
    }

    protected static boolean isVerbose() {
        return verbose || Boolean.getBoolean(VERBOSE_PROPERTY);
    }

    protected String getConfigFilename() {
        // An explicit setConfigFilename value takes precedence over the soa.config.file system
        // property.
        return configFilename == null ? System.getProperty(CONFIG_FILE_PROPERTY) : configFilename;
    }

    public void setVerboce(boolean v) {
        verbose = v;
    }

    public void setConfigFilename(String filename) {
        this.configFilename = filename;
    }

    protected void preInitialize(String configFilename) throws Exception {
        if (this.checkBC) {
            if (Security.getProvider("BC") == null) {
                try {
                    Object bcProvider = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
                    // addProvider returns the position the provider was added at, or -1 when a
                    // provider of that name is already installed, which the else branch reports.
                    if (Security.addProvider((Provider) bcProvider) >= 0) {
                        if (verbose) {
                            System.out.println("BC provider has been added");
                        }
                    } else {
                        if (verbose) {
                            System.out.println("BC provider was added");
                        }
                    }
                } catch (Throwable eee) {
                    // Any failure, such as the class missing from the class path, is printed and
                    // startup continues without the provider.
                    System.out.println("Error Adding BC provider:" + eee.getMessage());
                }

            } else {
                if (verbose) {
                    System.out.println("BC provider has been detected from environment java.home=" + System.getProperty("java.home"));
                }
            }
        }

        String filename = configFilename;
        if (filename == null) {
            filename = this.getConfigFilename();
        }

        // With no argument, no set file name and no system property, Config is not initialized
        // here.
        if (filename != null) {
            Config.initialize(filename);
        }
    }

    protected void initialize(String[] files, String beanFactory, String beanLifecycle) throws Exception {
        long startInit = System.currentTimeMillis();
        if (verbose) {
            System.out.println("Container initialization started...");
        }
        // With a factory name, files[0] names the locator definition file and any further files
        // are not used; without one, every file is loaded into a new class-path XML application
        // context.
        if (beanFactory != null) {
            // Loading Context
            BeanFactoryLocator locator = SingletonBeanFactoryLocator.getInstance(files[0]);

            // Accessing Context
            BeanFactoryReference reference = locator.useBeanFactory(beanFactory);
            ctx = reference.getFactory();
        } else {
            ctx = new ClassPathXmlApplicationContext(files);
        }
        long time = System.currentTimeMillis() - startInit;
        if (verbose) {
            // Integer division: a run shorter than one second prints 0 seconds.
            System.out.println("Container initialization took " + (time / 1000 /* secs */) + " seconds.");
        }

        if (beanLifecycle != null) {
            if (verbose) {
                System.out.println("Starting " + beanLifecycle + "...");
            }
            long startL = System.currentTimeMillis();
            // The bean must implement ILifeCycle, or the cast throws ClassCastException.
            ILifeCycle lifeCycle = (ILifeCycle) ctx.getBean(beanLifecycle);
            lifeCycle.start();
            long timeL = System.currentTimeMillis() - startL;
            if (verbose) {
                System.out.println("Started " + beanLifecycle + " in " + (timeL / 1000 /* secs */) + " seconds.");
            }
        }
    }

    protected void postInitialize(String[] files, String beanLifecycle) throws Exception {
    }

    private static void usage(String cmdName) {
        System.out.println("Usage:" + cmdName + " < file> [< file>...< file>] <bean>");
        System.out.println("   The specified file(s) will be read and an attempt will be made");
        System.out.println("   to load and start the specified bean, which must be an instance");
        System.out.println("   of ILifeCycle.  At least one file and one bean name be must be specified.");
        System.exit(-1);
    }

    /**
     * Main Method
     * 
     * @param args
     */
    public static void main(String[] args) throws Exception {
        boolean bcCheck = true;
        String beanLifecycle = null;
        String beanFactory = null;
        // Needs at least two arguments, for example one XML file and one lifecycle bean name.
        if (args.length >= 2) {
            boolean verbose = isVerbose();
            if (verbose) {
                System.out.println("Loading Files:");
            }
            ArrayList list = new ArrayList();

            // Arguments ending in .xml are files; the first other argument is the lifecycle bean
            // and any later one is the factory name, the last such one winning. Example: "a.xml
            // b.xml app fac" collects a.xml and b.xml, starts bean app and uses factory fac.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-NoBCCheck")) {
                    bcCheck = false;
                } else if (args[i].endsWith(".xml")) {
                    if (verbose) {
                        System.out.print("    " + args[i]);
                    }
                    list.add(args[i]);
                } else if (beanLifecycle == null) {
                    beanLifecycle = args[i];
                    if (verbose) {
                        System.out.print("\n    lifecycle:" + args[i]);
                    }
                } else {
                    beanFactory = args[i];
                    if (verbose) {
                        System.out.print("\n    factory:" + args[i]);
                    }
                }
            }
            if (verbose) {
                System.out.println("");
            }

            try {
                Loader loader = new Loader();
                loader.checkBC = bcCheck;
                loader.start(null, (String[]) list.toArray(new String[list.size()]), beanFactory, beanLifecycle);
            } catch (Exception e) {
                // Localizing a GException before rethrowing gives it readable messages;
                // localization errors are swallowed so the original exception still propagates.
                if (e instanceof GException) {
                    try {
                        ((GException) e).localize(MessageSourceFactory.getDefault());
                    } catch (Exception e2) {
                        // ignore.
                    }
                }
                throw e;
            }
        } else {
            // With too few arguments, the first argument, if any, is shown as the command name,
            // then the process exits with -1.
            usage(args.length > 0 ? args[0] : Loader.class.getName());
        }
    }
}
