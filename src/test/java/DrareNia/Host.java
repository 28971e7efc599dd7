/*
 * Stands in for an applet host in tests: start builds a DrareNia_2, attaches this object as its
 * stub and context, sizes it, calls init and paints once into an offscreen image. Every parameter
 * name the applet asks for is kept in asked, so a test can compare it with the applet's declared
 * parameters. Every showDocument call is kept in documents as "url target". The code base and the
 * document base are both the absolute site folder as a file URL. The remaining context methods
 * return nothing useful: null, empty, or true for isActive.
 */
package DrareNia;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test helper: the host's part, as a browser or IcedTea-Web plays it. The code base is the example
 * site folder, parameters come from a map, and each page shown is recorded as "url target".
 */
class Host implements AppletStub, AppletContext
{
	/**
	 * Filled from the pairs given to start; getParameter returns null for a name that is not here.
	 */
	final Map<String, String> params = new HashMap<String, String>( );
	/**
	 * Holds every name asked for, set or not, so a test can prove the applet reads exactly the
	 * parameters it declares.
	 */
	final Set<String> asked = new HashSet<String>( );
	final List<String> documents = new ArrayList<String>( );
	DrareNia_2 applet;

	/** Creates the applet as its host does: stub, size, init, then a first paint. */
	static Host start( String... keyValues )
	{
		Host host = new Host( );
		// Arguments are read as key, value pairs; an odd count makes keyValues[i + 1] throw
		// ArrayIndexOutOfBoundsException on the last key.
		for ( int i = 0; i < keyValues.length; i += 2 )
			host.params.put( keyValues[i], keyValues[i + 1] );
		host.applet = new DrareNia_2( );
		// The stub must be set before init, because init reads parameters and the code base
		// through this host.
		host.applet.setStub( host );
		host.applet.setSize( 800, 600 );
		host.applet.init( );
		host.paint( );
		return host;
	}

	BufferedImage paint( )
	{
		// Each call draws on a fresh white 800 by 600 image with black as the current colour,
		// matching the size given in start, so two paints can be compared pixel for pixel.
		BufferedImage image = new BufferedImage( 800, 600, BufferedImage.TYPE_INT_RGB );
		java.awt.Graphics gr = image.getGraphics( );
		gr.setColor( java.awt.Color.white );
		gr.fillRect( 0, 0, 800, 600 );
		gr.setColor( java.awt.Color.black );
		applet.paint( gr );
		gr.dispose( );
		return image;
	}

	public boolean isActive( ) { return true; }
	public URL getDocumentBase( ) { return getCodeBase( ); }

	public URL getCodeBase( )
	{
		try
		{
			// For an existing directory, toURI ends the URL with a slash, so relative names such
			// as pages/2.html resolve inside the site folder.
			return new File( "site" ).getAbsoluteFile( ).toURI( ).toURL( );
		}
		catch ( MalformedURLException e )
		{
			throw new IllegalStateException( e );
		}
	}

	public String getParameter( String name )
	{
		asked.add( name );
		return params.get( name );
	}

	public AppletContext getAppletContext( ) { return this; }
	public void appletResize( int width, int height ) {}
	public AudioClip getAudioClip( URL url ) { return null; }
	public Image getImage( URL url ) { return Toolkit.getDefaultToolkit( ).getImage( url ); }
	public Applet getApplet( String name ) { return null; }
	public Enumeration<Applet> getApplets( ) { return Collections.enumeration( Collections.<Applet>emptyList( ) ); }
	/**
	 * The one-argument form is recorded with the target "_self".
	 */
	public void showDocument( URL url ) { showDocument( url, "_self" ); }
	/**
	 * The entry is the URL text, one space, then the target, e.g. ".../site/pages/2.html detail".
	 */
	public void showDocument( URL url, String target ) { documents.add( url + " " + target ); }
	public void showStatus( String status ) {}
	public void setStream( String key, InputStream stream ) {}
	public InputStream getStream( String key ) { return null; }
	public Iterator<String> getStreamKeys( ) { return Collections.<String>emptyList( ).iterator( ); }
}
