/*
 * Shows a family tree in an applet. A background image of a tree model is stretched over the
 * applet, names are drawn into its boxes (cases), a text area below shows one person's details,
 * and two lists show the root person's spouses and children. init reads the page parameters,
 * builds the menus, loads the model and builds the tree from the initial person. paint rescales
 * every box by fWidthFactor and fHeightFactor, and the mouse hit test in getCaseIndex reuses those
 * factors. Clicks select a box, fill the text area and open the person's page in a named frame;
 * double clicks, menu choices and model changes rebuild the tree through updateTree.
 */
package DrareNia;

import java.applet.Applet;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DrareNia_2 extends Applet
{
// Paramètres en provenance du fichier HTML
	boolean isStandalone = false;

	/**
	 * Page parameters are read once in init. When reading one throws, that field keeps its Java
	 * default of null, 0 or false.
	 */
	String strDataArchive;
	String strTreeArchive;
	/**
	 * Stays 0 when InitialNumber is not a number, because init catches the NumberFormatException.
	 */
	int nInitialNumber;
	/**
	 * Name of the first model. buildTreeModelMenu checks the archive entry whose name, less its
	 * last four characters, equals this.
	 */
	String strInitialImage;
	/**
	 * Name of the target frame that updateReference passes to showDocument.
	 */
	String strExportHTMLFrame;
	boolean bTwoLinesForName;

	/**
	 * Last mouse position in applet pixels. It is kept so updateMouseCursor can test it again
	 * after the tree changes under a mouse that has not moved.
	 */
	private Point cursorPos;
	/**
	 * Index in theTree.caseVector of the box under the mouse, or -1 for none.
	 */
	int nCaseIndex;
	/**
	 * Index of the box that paint outlines in red, or -1 for none. updateApplet and list double
	 * clicks set it to 0, the first box.
	 */
	int nCaseSelectedIndex;

	Tree theTree;
	/**
	 * Scale from tree image units to applet pixels. paint sets both, and getCaseIndex,
	 * deselectCase and the click repaints reuse them; both are 0 until the first paint.
	 */
	float fWidthFactor;
	float fHeightFactor;

	/**
	 * List rows last recorded as selected, or -1 for none. Comparing one with the list's own
	 * selection detects a second click on the same row, which then toggles that row off.
	 */
	int spouseListSelectedIndex;
	int childrenListSelectedIndex;

	Image backgroundImage;

	/**
	 * One listener of each kind is shared by every person menu item and every model checkbox.
	 */
	CaseMenuItemListener caseMenuItemListener = new CaseMenuItemListener( );
	TreeModelItemListener treeModelItemListener = new TreeModelItemListener( );

	TextArea infoTextArea = new TextArea( );

	PopupMenu casePopupMenu = new PopupMenu( );
	Menu parentsMenu = new Menu( );
	Menu spouseMenu = new Menu( );
	Menu childrenMenu = new Menu( );
	Menu brotherMenu = new Menu( );
	Menu grandchildrenMenu = new Menu( );
	Menu cousinMenu = new Menu( );
	Menu oncleMenu = new Menu( );
	Menu nephewMenu = new Menu( );

	List spouseList = new List( );
	List childrenList = new List( );

	PopupMenu backgroundPopupMenu = new PopupMenu( );
	/**
	 * personMenuItem is the "[Vide]" entry at index 0 of casePopupMenu; buildCasePopupMenu
	 * replaces that entry with one for the clicked person.
	 */
	MenuItem modelMenuItem = new MenuItem( );
	MenuItem personMenuItem = new MenuItem( );
	Menu treeModelMenu = new Menu( );

	//Get a parameter value
	public String getParameter( String key, String def )
	{
		// In standalone mode values come from system properties; otherwise the page parameter is
		// used, or def when the page does not give it.
		return isStandalone ? System.getProperty( key, def ) :
			( getParameter( key ) != null ? getParameter( key ) : def );
	}

	//Initialize the applet
	public void init( )
	{
		// Each parameter is read in its own try, so a failing value such as a non-numeric
		// InitialNumber leaves only that field at its default.
		try
		{
			strDataArchive = getParameter( "DataArchive", "test.zip" );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			strTreeArchive = getParameter( "TreeArchive", "tree.zip" );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			nInitialNumber = Integer.parseInt( getParameter( "InitialNumber", "1" ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			strInitialImage  = getParameter( "InitialImage", "asc5gen" );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			strExportHTMLFrame  = getParameter( "ExportHTMLFrame", "ffFrm" );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			// Boolean's String constructor gives true only for the text "true" in any letter case;
			// any other text gives false.
			bTwoLinesForName = ( new Boolean( getParameter( "TwoLinesForName", "false" ) ) ).booleanValue( );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			// jbInit must run first. It fills both popups, which buildTreeModelMenu then appends
			// model checkboxes to, and it adds the text area and lists.
			jbInit( );

			cursorPos = new Point( );
			buildTreeModelMenu( strTreeArchive );
			add( casePopupMenu );
			add( backgroundPopupMenu );

			// No box is under the mouse or selected before the first tree is drawn.
			nCaseIndex = -1;
			nCaseSelectedIndex = -1;

			// false creates a new Tree. If this throws, theTree stays null, and paint and the
			// mouse handlers test for that.
			initTree( strInitialImage, false );
			updateTree( nInitialNumber );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
	}

	//Component initialization
	private void jbInit ( ) throws Exception
	{
		// Null layout: every child component gets explicit bounds here, and paint sets them again.
		setLayout( null );

		addMouseListener( new java.awt.event.MouseAdapter( )
		{
			public void mouseClicked( MouseEvent evt )
			{
				this_mouseClicked( evt );
			}

			public void mousePressed( MouseEvent evt )
			{
				this_mousePressed( evt );
			}
		}
		 );

		addMouseMotionListener( new java.awt.event.MouseMotionAdapter( )
		{
			public void mouseMoved( MouseEvent evt )
			{
				this_mouseMoved( evt );
			}
		}
		 );

		float infoTop;

		// Before the applet is sized, getSize can return zero, which makes infoTop negative; 410
		// is then used as the top of the text area.
		infoTop = getSize( ).height - 75;

		if ( infoTop < 0 )
			infoTop = 410;

		infoTextArea.setBackground( Color.white );
		infoTextArea.setBounds( new Rectangle( 0,( int )infoTop, getSize( ).width, 75 ) );
		infoTextArea.setEditable( false );

		spouseList.setVisible( false );
		// Starting list positions scale 200 and 320 by the share of infoTop left after a further
		// 75 pixels. With infoTop 410 this gives 200*335/410 = 163 and 320*335/410 = 261. paint
		// moves both lists once the tree gives their rectangles.
		spouseList.setBounds( new Rectangle( 10,(( int )( 200.0 * ( ( infoTop - 75 ) / infoTop ) ) ), 141, 64 ) );
		spouseList.addItemListener( new java.awt.event.ItemListener( )
		{
			public void itemStateChanged ( ItemEvent evt )
			{
				spouseList_itemStateChanged( evt );
			}
		}
		 );
		spouseList.addMouseListener( new java.awt.event.MouseAdapter( )
		{
			public void mouseClicked( MouseEvent evt )
			{
				spouseList_mouseClicked( evt );
			}

			public void mouseEntered( MouseEvent evt )
			{
				spouseList_mouseEntered( evt );
			}

			public void mouseExited( MouseEvent evt )
			{
				spouseList_mouseExited( evt );
			}

		}
		 );

		childrenList.setVisible( false );
		childrenList.setBounds( new Rectangle( 10,(( int )( 320.0 * ( ( infoTop - 75 ) / infoTop ) ) ), 141, 64 ) );
		childrenList.addItemListener( new java.awt.event.ItemListener( )
		{
			public void itemStateChanged ( ItemEvent evt )
			{
				childrenList_itemStateChanged( evt );
			}
		}
		 );
		childrenList.addMouseListener( new java.awt.event.MouseAdapter( )
		{
			public void mouseClicked( MouseEvent evt )
			{
				childrenList_mouseClicked( evt );
			}

			public void mouseEntered( MouseEvent evt )
			{
				childrenList_mouseEntered( evt );
			}

			public void mouseExited( MouseEvent evt )
			{
				childrenList_mouseExited( evt );
			}

		}
		 );

		modelMenuItem.setLabel( "Modèles d'arbres" );
		personMenuItem.setLabel( "[Vide]" );
		treeModelMenu.setLabel( "Modèles d'arbres" );
		parentsMenu.setLabel( "Parents / Grands-parents" );
		spouseMenu.setLabel( "Conjoints" );
		childrenMenu.setLabel( "Enfants" );
		brotherMenu.setLabel( "Frères / Soeurs" );
		grandchildrenMenu.setLabel( "Petits-enfants" );
		cousinMenu.setLabel( "Cousins / Cousines" );
		oncleMenu.setLabel( "Oncles / Tantes" );
		nephewMenu.setLabel( "Neveux / Nièces" );

		add( infoTextArea, null );
		add( spouseList, null );
		add( childrenList, null );

		// Order matters: person item at 0, separator at 1, the eight relation menus at 2 to 9,
		// then a separator and the model menu, 12 items in all. buildCasePopupMenu casts items 2
		// up to count-2 to Menu.
		casePopupMenu.add( personMenuItem );
		casePopupMenu.addSeparator( );
		casePopupMenu.add( parentsMenu );
		casePopupMenu.add( spouseMenu );
		casePopupMenu.add( childrenMenu );
		casePopupMenu.add( brotherMenu );
		casePopupMenu.add( grandchildrenMenu );
		casePopupMenu.add( cousinMenu );
		casePopupMenu.add( oncleMenu );
		casePopupMenu.add( nephewMenu );
		casePopupMenu.addSeparator( );
		casePopupMenu.add( treeModelMenu );

		// The two-lines checkbox is item 0 of backgroundPopupMenu, and items 0 to 3 are fixed. The
		// model checkboxes from buildTreeModelMenu therefore start at index 4, which
		// TreeModelItemListener relies on.
		CheckboxMenuItem backgroundItem = new CheckboxMenuItem( "Nom/Prénom sur 2 lignes", bTwoLinesForName );
		backgroundItem.addItemListener( treeModelItemListener );
		backgroundPopupMenu.add( backgroundItem );
		backgroundPopupMenu.addSeparator( );
		backgroundPopupMenu.add( modelMenuItem );
		backgroundPopupMenu.addSeparator( );
	}

	//Start the applet
	public void start( )
	{}

	//Stop the applet
	public void stop( )
	{}

	//Destroy the applet
	public void destroy( )
	{}

	//Get Applet information
	public String getAppletInfo( )
	{
		return "Information applet";
	}

	//Get parameter info
	public String[][] getParameterInfo( )
	{
		// Describes the six page parameters that init reads, with their types.
		return new String[][]
			{
				{ "DataArchive", "String", "" },
				{ "TreeArchive", "String", "" },
				{ "InitialNumber", "int", "" },
				{ "InitialImage", "String", "" },
				{ "ExportHTMLFrame", "String", "" },
				{ "TwoLinesForName", "boolean", "" }
			}
		;
	}

	public void paint( Graphics gr )
	{
		// Without a tree (init could not load it), there is nothing to draw or point at.
		if ( theTree == null )
			return;

		Dimension dimension = getSize( );
		// The text area's height scales as 75 pixels per 450 of applet height, using integer
		// division. A 600-pixel applet gets 100 and a 500-pixel one gets 83.
		float infoTextAreaHeight = ( 75 * dimension.height ) / 450;			// Mis à l'échelle cad 75 pour 450

		// The width factor spans the whole applet; the height factor spans only the part above the
		// text area. An 800x450 image in an 800x600 applet gives 1.0 and 500/450, about 1.11.
		fWidthFactor = ( float )dimension.width / theTree.imageDimension.width;
		fHeightFactor = ( dimension.height - infoTextAreaHeight ) / theTree.imageDimension.height;

		// drawImage with this as observer repaints as more of the image arrives, so a partly
		// loaded background fills in over later paints.
		prepareImage( backgroundImage, this );
		gr.drawImage( backgroundImage, 0, 0, dimension.width, ( int )( dimension.height - infoTextAreaHeight ), this );

		infoTextArea.setBounds( new Rectangle( 0,( int )( dimension.height - infoTextAreaHeight ), dimension.width,( int )infoTextAreaHeight ) );

		// The tree font size is scaled by the height factor and rounded, so size 9 at 1.11 becomes
		// 10. A result of 0 skips all text drawing below.
		int nTextSize = ( int )( fHeightFactor * theTree.font.getSize( ) + 0.5 );
		Font fontItem = new Font( theTree.font.getName( ), theTree.font.getStyle( ), nTextSize );

		gr.setFont( fontItem );
		spouseList.setFont( fontItem );
		childrenList.setFont( fontItem );
		infoTextArea.setFont( fontItem );

		FontMetrics fontMetrics = gr.getFontMetrics( gr.getFont( ) );

		boolean bItemVisible;

		float fTop;

		Case caseItem;

		String userName;
		String firstNames;

		// A list whose rectangle has zero width is hidden, and its bounds and caption are left
		// alone.
		bItemVisible = theTree.spouseListRect.width > 0;
		spouseList.setVisible( bItemVisible );

		if ( theTree.spouseListRect.width > 0 )
		{
			spouseList.setBounds(
				( int )( fWidthFactor * theTree.spouseListRect.x + 0.5 ),
				( int )( fHeightFactor * theTree.spouseListRect.y + 0.5 ),
				( int )( fWidthFactor * theTree.spouseListRect.width + 0.5 ),
				( int )( fHeightFactor * theTree.spouseListRect.height + 0.5 ) );

			if ( nTextSize > 0 )
			{
				int x;

				// The caption is centred over the list: the list's middle in image units is
				// scaled, then half the text width is subtracted. The baseline sits half a line
				// above the list's top.
				x = ( int )( ( theTree.spouseListRect.x + theTree.spouseListRect.width / 2 ) * fWidthFactor - fontMetrics.stringWidth( "Conjoints" ) / 2 );
				x = ( int )( x + 0.5 );

				int y;

				y = ( int )( ( theTree.spouseListRect.y - fontMetrics.getHeight( ) / 2 ) * fHeightFactor + 0.5 );
				gr.drawString( "Conjoints", x, y );
			}
		}

		bItemVisible = theTree.childrenListRect.width > 0;
		childrenList.setVisible( bItemVisible );

		if ( theTree.childrenListRect.width > 0 )
		{
			childrenList.setBounds(
				( int )( fWidthFactor * theTree.childrenListRect.x + 0.5 ),
				( int )( fHeightFactor * theTree.childrenListRect.y + 0.5 ),
				( int )( fWidthFactor * theTree.childrenListRect.width + 0.5 ),
				( int )( fHeightFactor * theTree.childrenListRect.height + 0.5 ) );

			if ( nTextSize > 0 )
			{
				int x;

				x = ( int )( ( theTree.childrenListRect.x + theTree.childrenListRect.width / 2 ) * fWidthFactor - fontMetrics.stringWidth( "Enfants" ) / 2 );
				x = ( int )( x + 0.5 );

				int y;

				// The "Enfants" caption sits one line below the children list's bottom edge.
				y = ( int )( ( theTree.childrenListRect.y + theTree.childrenListRect.height + fontMetrics.getHeight( ) ) * fHeightFactor + 0.5 );
				gr.drawString( "Enfants", x, y );
			}
		}

		if ( nTextSize > 0 )
		{
			for ( int i = 0; i < theTree.caseCount; i++ )
			{
				caseItem = ( Case )theTree.caseVector.elementAt( i );

				if ( caseItem.casePerson != null )
				{
					int x;
					int y;

					// The number of text lines that fit chooses the layout: box height in image
					// units divided by the scaled line height. For example 30 / 14 = 2. Zero draws
					// nothing, one draws the name only, two or more also draws the years.
					switch ( caseItem.caseRect.height / fontMetrics.getHeight( ) )
					{
						case 0:
							break;

						case 1:
							userName = caseItem.truncateFullName( fontMetrics, caseItem, fWidthFactor );
							x = ( int )( fWidthFactor * ( caseItem.caseRect.x + caseItem.caseRect.width / 2 ) - fontMetrics.stringWidth( userName ) / 2 + 0.5 );
							// For one line, the baseline is half a line below the box centre less
							// the descent, which centres the text vertically.
							y = ( int )( fHeightFactor * ( caseItem.caseRect.y + caseItem.caseRect.height / 2 ) - fontMetrics.getDescent( ) + fontMetrics.getHeight( ) / 2 + 0.5 );
							gr.drawString( userName, x, y );
							break;

						default:
							if ( bTwoLinesForName == false )
							{
								// Affiche le nom et le prénom sur une ligne

								userName = caseItem.truncateFullName( fontMetrics, caseItem, fWidthFactor );
								x = ( int )( fWidthFactor * ( caseItem.caseRect.x + caseItem.caseRect.width / 2 ) - fontMetrics.stringWidth( userName ) / 2 + 0.5 );
								// The name line ends just above the box's centre, and the years
								// line goes one line height lower.
								y = ( int )( fHeightFactor * ( caseItem.caseRect.y + caseItem.caseRect.height / 2 ) - fontMetrics.getDescent( ) + 0.5 );
								gr.drawString( userName, x, y );
								userName = caseItem.casePerson.getBirthYear( );

								// An unknown birth year shows as four dots, and a death year is
								// added after a dash only when known. This gives "1850 - 1910",
								// ".... - 1910" or just "1850".
								if ( userName.equals( "" ) )
									userName += "....";

								firstNames = caseItem.casePerson.getDeathYear( );

								if ( !firstNames.equals( "" ) )
									userName += " - " + firstNames;

								x = ( int )( fWidthFactor * ( caseItem.caseRect.x + caseItem.caseRect.width / 2 ) - fontMetrics.stringWidth( userName ) / 2 + 0.5 );
								fTop = fHeightFactor * ( caseItem.caseRect.y + caseItem.caseRect.height / 2 ) - fontMetrics.getDescent( ) + fontMetrics.getHeight( );
								gr.drawString( userName, x,( int )( fTop + 0.5 ) );
							}
							else
							{
								// Affichage du nom et du prénom sur deux lignes

								userName = caseItem.truncateItem( fontMetrics, ( int )( fWidthFactor * caseItem.caseRect.width ), caseItem.casePerson.name );
								// Two-line mode truncates the surname and the main first name each
								// to the scaled box width. The surname's baseline is at the box
								// centre and the first name's is one ascent lower.
								firstNames = caseItem.truncateItem( fontMetrics, ( int )( fWidthFactor * caseItem.caseRect.width ), caseItem.casePerson.getMainFirstName( ) );

								x = ( int )( fWidthFactor * ( caseItem.caseRect.x + caseItem.caseRect.width / 2 ) - fontMetrics.stringWidth( userName ) / 2 + 0.5 );
								fTop = fHeightFactor * ( caseItem.caseRect.y + caseItem.caseRect.height / 2 );
								gr.drawString( userName, x,( int )( fTop + 0.5 ) );

								x = ( int )( fWidthFactor * ( caseItem.caseRect.x + caseItem.caseRect.width / 2 ) - fontMetrics.stringWidth( firstNames ) / 2 + 0.5 );
								fTop = fHeightFactor * ( caseItem.caseRect.y + caseItem.caseRect.height / 2 ) + fontMetrics.getAscent( );
								gr.drawString( firstNames, x,( int )( fTop + 0.5 ) );
							}

							break;
					}
				}
			}
		}

		// The selected box gets a red outline at its scaled rectangle, and the earlier colour is
		// restored afterwards.
		if ( nCaseSelectedIndex != -1 )
		{
			caseItem = ( Case )theTree.caseVector.elementAt( nCaseSelectedIndex );
			Color color = gr.getColor( );
			gr.setColor( Color.red );
			gr.drawRect(( int )( fWidthFactor * caseItem.caseRect.x + 0.5 ), ( int )( fHeightFactor * caseItem.caseRect.y + 0.5 ), ( int )( fWidthFactor * caseItem.caseRect.width + 0.5 ), ( int )( fHeightFactor * caseItem.caseRect.height + 0.5 ) );
			gr.setColor( color );
		}
	}

	// Mise à jour de l'arbre

	public void initTree( String treeName, boolean bChangeTree ) throws IOException, MalformedURLException
	{
		// false builds the first Tree; true asks the existing Tree to switch models, so theTree
		// must already exist.
		if ( bChangeTree == false )
			theTree = new Tree( getCodeBase( ), strDataArchive, strTreeArchive, treeName );
		else
			theTree.changeTree( getCodeBase( ), strDataArchive, strTreeArchive, treeName );

		// The background image named by the tree is fetched from the code base, and paint draws as
		// much of it as has arrived.
		backgroundImage = getImage( getCodeBase( ), theTree.imageFileName );
		spouseList.setFont( theTree.font );
		childrenList.setFont( theTree.font );

	}

	public void updateTree( int nPersonNumber )
	{
		// Rebuilds the boxes from the given person, refills both lists for that person, then
		// repaints the whole applet.
		theTree.buildAscendantTree( nPersonNumber );
		initLists( nPersonNumber );
		repaint( ); //Nécessaire car les cases sont initialisées
	}

	public void updateApplet( int nPersonNumber, boolean bSearchInGedcom )
	{
		// Box 0 becomes the selection; the list handlers also read box 0 as the root whose spouses
		// and children are listed. When the number is not found, the tree is left as it is and the
		// text area is cleared, because updateInfoTextArea receives null.
		nCaseSelectedIndex = 0;

		Person personItem;

		if ( ( personItem = theTree.getPerson( nPersonNumber ) ) != null )
		{
			updateTree( nPersonNumber );

			// Menu choices pass true and open the person's page; a double click on a box passes
			// false.
			if ( bSearchInGedcom )
				updateReference( personItem.href );
		}

		updateInfoTextArea( personItem );
		updateMouseCursor( );
	}

	public void updateMouseCursor( )
	{
		// Tests the stored mouse position again and stores the result in nCaseIndex: hand cursor
		// over a box, default cursor elsewhere. This also replaces a wait cursor set before a
		// rebuild.
		if ( ( nCaseIndex = getCaseIndex( cursorPos.x, cursorPos.y ) ) != -1 )
			setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		else
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

	public void updateInfoTextArea( Person personItem )
	{
		// Lines are the full name, "o" birth date, "+" death date, then the profession, which is
		// always added even when empty. An empty date is left out, and its place then joins the
		// end of the line before, e.g. "Martin Jean à Lyon". null clears the text.
		String userName = "";

		if ( personItem != null )
		{
			userName += personItem.name + " " + personItem.firstnames;

			if ( !personItem.birthDate.equals( "" ) )
				userName += "\no " + personItem.birthDate;

			if ( !personItem.birthPlace.equals( "" ) )
				userName += " à " + personItem.birthPlace;

			if ( !personItem.deathDate.equals( "" ) )
				userName += "\n+ " + personItem.deathDate;

			if ( !personItem.deathPlace.equals( "" ) )
				userName += " à " + personItem.deathPlace;

			userName += "\n" + personItem.profession;
		}

		infoTextArea.setText( userName );
	}

	public void updateReference( String strHref )
	{
		URL urlHyper;

		if ( strHref != "" )
		{
			try
			{
				// The href is resolved against the code base and shown in the ExportHTMLFrame
				// frame; a malformed href is ignored.
				urlHyper = new URL( getCodeBase( ), strHref );

				getAppletContext( ).showDocument( urlHyper, strExportHTMLFrame );
			}
			catch ( MalformedURLException e )
			{}
		}
	}

	void deselectCase( )
	{
		// Only the old box, widened by 5 pixels on each side, is repainted, which clears its red
		// outline without redrawing the whole applet.
		if ( nCaseSelectedIndex != -1 )
		{
			Case caseItem = ( Case )theTree.caseVector.elementAt( nCaseSelectedIndex );
			repaint( ( int )( fWidthFactor * caseItem.caseRect.x - 5 ), ( int )( fHeightFactor * caseItem.caseRect.y - 5 ), ( int )( fWidthFactor * caseItem.caseRect.width + 10 ), ( int )( fHeightFactor * caseItem.caseRect.height + 10 ) );
			nCaseSelectedIndex = -1;
		}
	}

	public boolean buildCasePopupMenu( Person personItem )
	{
		boolean bMenuEnabled;

		// An empty box has no person, so false is returned and no menu is shown.
		if ( personItem == null )
			return false;

		// Curseur d'attente pendant la mise à jour du menu pop-up

		Cursor cursor = getCursor( );
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

		// The item at index 0 is replaced so that its label and number match this person.
		casePopupMenu.remove( 0 );
		CaseMenuItem personMenuItem = new CaseMenuItem( personItem.name + " " + personItem.getMainFirstName( ), personItem.number );

		personMenuItem.addActionListener( caseMenuItemListener );
		casePopupMenu.insert( personMenuItem, 0 );

		// Empties the relation menus at indexes 2 to 9; the last two items are the separator and
		// the model menu, which are kept.
		for ( int m = 2; m < casePopupMenu.getItemCount( ) - 2; m++ )
			( ( Menu )casePopupMenu.getItem( m ) ).removeAll( ); 

		for ( int i = 0; i < personItem.parents.length; i++ )
			buildCaseMenuItem( parentsMenu, personItem.parents[i] );

		// The separator between parents and grandparents is added once, before the first non-zero
		// grandparent number; 0 is treated as nobody.
		int nSpaceItemCount = 1;

		for ( int i = 0; i < personItem.parents.length; i++ )
		{
			Person parentItem = theTree.getPerson( personItem.parents[i] );

			if ( parentItem != null )
			{
				// Parents des parents

				for ( int j = 0; j < parentItem.parents.length; j++ )
				{
					if ( nSpaceItemCount != 0 && parentItem.parents[j] != 0 )
					{
						parentsMenu.addSeparator( );
						nSpaceItemCount = 0;
					}

					Person grandParentItem = buildCaseMenuItem( parentsMenu, parentItem.parents[j] );

					if ( grandParentItem != null )
					{
						// Oncles, Tantes du sujet
						// Cousins, Cousines du sujet

						for ( int k = 0; k < grandParentItem.children.length; k++ )
						{
							// Uncles and aunts are a grandparent's children other than the parent,
							// and their children go into the cousin menu.
							if ( grandParentItem.children[k] != parentItem.number )
							{
								Person oncleItem = buildCaseMenuItem( oncleMenu, grandParentItem.children[k] );

								if ( oncleItem != null )
								{
									// An uncle reached through both grandparents is added twice;
									// removeDouble drops the new copy and his children are not
									// listed a second time.
									if ( removeDouble( oncleMenu, oncleItem ) == false )			// Constant le double

									{
										for ( int m = 0; m < oncleItem.children.length; m++ )
											buildCaseMenuItem( cousinMenu, oncleItem.children[m] );

									}
								}
							}
						}
					}
				}

				// Frères / soeurs / Neveux / nièces du sujet

				for ( int j = 0; j < parentItem.children.length; j++ )
				{
					// Siblings are each parent's children other than the subject. A full sibling
					// reached through the second parent is removed again, so that sibling's
					// children appear once in the nephew menu.
					if ( parentItem.children[j] != personItem.number )
					{
						Person brotherItem;

						if ( ( brotherItem = buildCaseMenuItem( brotherMenu, parentItem.children[j] ) ) != null )
						{
							if ( removeDouble( brotherMenu, brotherItem ) == false )				// Constant le double
							{
								for ( int m = 0; m < brotherItem.children.length; m++ )
									buildCaseMenuItem( nephewMenu, brotherItem.children[m] );
							}
						}
					}
				}
			}
		}

		// Conjoints du sujet

		for ( int i = 0; i < personItem.spouse.length; i++ )
			buildCaseMenuItem( spouseMenu, personItem.spouse[i] );

		// Enfants et Petits-enfants du sujet

		for ( int i = 0; i < personItem.children.length; i++ )
		{
			// Children found in the data go into the children menu, and their children into the
			// grandchildren menu; numbers not found add nothing.
			Person childItem = buildCaseMenuItem( childrenMenu, personItem.children[i] );

			if ( childItem != null )
			{
				for ( int j = 0; j < childItem.children.length; j++ )
					buildCaseMenuItem( grandchildrenMenu, childItem.children[j] );
			}
		}

		// Sous menus vide ?

		for ( int m = 2; m < casePopupMenu.getItemCount( ) - 2; m++ )
		{
			// An empty relation menu is disabled rather than removed, so the fixed item indexes
			// stay valid.
			Menu menuItem = ( Menu )casePopupMenu.getItem( m );

			bMenuEnabled = menuItem.getItemCount( ) > 0;
			menuItem.setEnabled( bMenuEnabled );
		}

		// Restaure le curseur de la souris

		setCursor( cursor );
		return true;
	}

	public Person buildCaseMenuItem( Menu mParent, int nPersonID )
	{
		// Adds an item only when theTree finds the person. The person, or null, is returned so
		// that callers can walk on to that person's relatives.
		Person personItem = theTree.getPerson( nPersonID );

		if ( personItem != null )
		{
			CaseMenuItem personMenuItem = new CaseMenuItem( personItem.name + " " + personItem.getMainFirstName( ), personItem.number );
			personMenuItem.addActionListener( caseMenuItemListener );
			mParent.add( personMenuItem );
		}

		return personItem;
	}

	public boolean removeDouble( Menu mParent, Person personItem )
	{
		// Compares the person with every item except the last, which is the one just added. On a
		// match the last item is removed and true is returned. For items [A, B, A], i covers 0 and
		// 1, matches at 0 and removes index 2. These menus only receive items from
		// buildCaseMenuItem, so the cast holds.
		for ( int i = 0; i < mParent.getItemCount( ) - 1; i++ )
		{
			CaseMenuItem personMenuItem = ( CaseMenuItem )mParent.getItem( i );

			if ( personItem.number == personMenuItem.getNumber( ) )
			{
				mParent.remove( mParent.getItemCount( ) - 1 );
				return true;
			}
		}

		return false;
	}

	public void buildTreeModelMenu( String strArchiveName ) throws IOException, MalformedURLException
	{
		ZipEntry zipEntry;
		ZipInputStream zipIS;

		URL url;
		InputStream inputStream;

		CheckboxMenuItem backgroundItem;

		// Each archive entry becomes one model: its name less the last four characters, such as
		// asc5gen from asc5gen plus a dot and three letters. It is checked when it equals
		// InitialImage. Two separate checkboxes are made because an AWT menu item can belong to
		// only one menu.
		url = new URL( getCodeBase( ), strArchiveName );
		inputStream = url.openStream( );
		zipIS = new ZipInputStream( inputStream );

		try
		{
			while ( ( zipEntry = zipIS.getNextEntry( ) ) != null )
			{
				String fileName = zipEntry.getName( );
				String fileText = fileName.substring( 0, fileName.length( ) - 4 );				// sans l'extension
				backgroundItem = new CheckboxMenuItem( fileText, fileText.equals( strInitialImage ) );
				backgroundItem.addItemListener( treeModelItemListener );
				treeModelMenu.add( backgroundItem );
				backgroundItem = new CheckboxMenuItem( fileText, fileText.equals( strInitialImage ) );
				backgroundItem.addItemListener( treeModelItemListener );
				backgroundPopupMenu.add( backgroundItem );
			}
		}
		finally
		{
			// Both streams are closed even when reading an entry throws.
			zipIS.close( );
			inputStream.close( );
		}
	}

	// Gestion des évènements

	// Menu latéral des cases

	private class CaseMenuItemListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			// updateApplet ends in updateMouseCursor, which replaces this wait cursor. Passing
			// true also opens the chosen person's page.
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			CaseMenuItem menuItem = ( CaseMenuItem )evt.getSource( );
			updateApplet( menuItem.getNumber( ), true );
		}
	}

	/**
	 * Menu item that carries the number of the person it stands for. Only the label-and-number
	 * constructor is called in this class; the other constructors leave number at 0.
	 */
	private class CaseMenuItem extends MenuItem
	{
		private int number;

		public CaseMenuItem( )
		{}

		public CaseMenuItem( String label )
		{
			super( label );
		}

		public CaseMenuItem( String label, MenuShortcut shortcut )
		{
			super( label, shortcut );
		}

		public CaseMenuItem( String label, int nPersonID )
		{
			super( label );
			number = nPersonID;
		}

		public void setPersonID( int nPersonID )
		{
			number = nPersonID;
		}

		public int getNumber( )
		{
			return number;
		}
	}

	public int getCaseIndex( int x, int y )
	{
		Case caseItem;
		int nSelectedCaseIndex;

		nSelectedCaseIndex = -1;

		for ( int i = 0; i < theTree.caseCount; i++ )
		{
			caseItem = ( Case )theTree.caseVector.elementAt( i );

			if ( x >= caseItem.caseRect.x * fWidthFactor && x <= ( caseItem.caseRect.x + caseItem.caseRect.width ) * fWidthFactor && y >= caseItem.caseRect.y * fHeightFactor && y <= ( caseItem.caseRect.y + caseItem.caseRect.height ) * fHeightFactor )
			{
				// Case sous le point

				nSelectedCaseIndex = i;
				break;
			}
		}

		return nSelectedCaseIndex;
	}

	void this_mouseClicked( MouseEvent evt )
	{
		if ( theTree == null )
			return;

		// The modifiers must equal BUTTON1_MASK exactly, so a left click with a modifier key held
		// does not match.
		if ( evt.getModifiers( ) == InputEvent.BUTTON1_MASK )
		{
			nCaseIndex = getCaseIndex( evt.getX( ), evt.getY( ) );

			switch ( evt.getClickCount( ) )
			{
				case 1:

					// Réactualise la case ancienne et nouvelle et le texte d'infos

					int nLastCaseSelectedIndex = nCaseSelectedIndex;

					deselectCase( );
					deselectSpouseListItem( );
					deselectChildrenListItem( );

					// A new Case is used when no box is hit, and its casePerson is set to null
					// below so the text area is cleared.
					Case caseItem = new Case( );

					if ( nCaseIndex != -1 && nCaseIndex != nLastCaseSelectedIndex )
					{
						nCaseSelectedIndex = nCaseIndex;
						caseItem = ( Case )theTree.caseVector.elementAt( nCaseSelectedIndex );

						if ( caseItem.casePerson != null )
						{
							// Repaints only around the newly selected box, where paint then draws
							// the red outline.
							repaint( ( int )( fWidthFactor * caseItem.caseRect.x - 5 ), ( int )( fHeightFactor * caseItem.caseRect.y - 5 ), ( int )( fWidthFactor * caseItem.caseRect.width + 10 ), ( int )( fHeightFactor * caseItem.caseRect.height + 10 ) );
						}
					}
					else
						if ( nCaseIndex == -1 )
							caseItem.casePerson = null;

						else
							caseItem = ( Case )theTree.caseVector.elementAt( nCaseIndex );

					updateInfoTextArea( caseItem.casePerson );

					// The person's page opens only when this click selected a box.
					if ( caseItem.casePerson != null && nCaseSelectedIndex != -1 )
					{
						updateReference( caseItem.casePerson.href );

					}

					updateMouseCursor( );
					break;

				// AWT reports a click count of 1 before 2, so the first click of a double click
				// has already selected the box. The second click rebuilds the tree around that
				// box's person; an empty box only restores the cursor.
				case 2:

					// Réactualise les alentours

					if ( nCaseIndex != -1 )
					{
						Cursor cursor = getCursor( );
						setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

						caseItem = ( Case )theTree.caseVector.elementAt( nCaseIndex );

						if ( caseItem.casePerson != null )
							updateApplet( caseItem.casePerson.number, false );
						else
							setCursor( cursor );
					}

					break;
			}
		}

		// A right click over a box opens its relatives menu; elsewhere it opens the menu of
		// models.
		if ( evt.getModifiers( ) == InputEvent.BUTTON3_MASK )
		{
			nCaseIndex = getCaseIndex( evt.getX( ), evt.getY( ) );

			if ( nCaseIndex != -1 )
			{
				if ( buildCasePopupMenu( ( ( Case )theTree.caseVector.elementAt( nCaseIndex ) ).casePerson ) )
					casePopupMenu.show( this, evt.getX( ), evt.getY( ) );
			}
			else
				backgroundPopupMenu.show( this, evt.getX( ), evt.getY( ) );
		}
	}

	/**
	 * Acts only when the mouse crosses onto another box or off one. While nothing is selected in
	 * the boxes or lists, the text area follows the hovered person and is cleared over the
	 * background.
	 */
	void this_mouseMoved( MouseEvent evt )
	{
		if ( theTree == null )
			return;

		cursorPos.x = evt.getX( );
		cursorPos.y = evt.getY( );
		int nMouseOverCaseIndex;

		if ( ( nMouseOverCaseIndex = getCaseIndex( cursorPos.x, cursorPos.y ) ) != nCaseIndex )
		{
			nCaseIndex = nMouseOverCaseIndex;
			updateMouseCursor( );

			if ( nCaseSelectedIndex == -1 && spouseListSelectedIndex == -1 && childrenListSelectedIndex == -1 )
				if ( nCaseIndex != -1 )
					updateInfoTextArea( ( ( Case )theTree.caseVector.elementAt( nCaseIndex ) ).casePerson );

				else
					updateInfoTextArea( null );
		}
	}

	/**
	 * Sets the cursor and the hovered details at the press point, before the click handler runs.
	 */
	void this_mousePressed( MouseEvent evt )
	{
		if ( theTree == null )
			return;

		cursorPos.x = evt.getX( );
		cursorPos.y = evt.getY( );
		updateMouseCursor( );

		if ( nCaseSelectedIndex == -1 && spouseListSelectedIndex == -1 && childrenListSelectedIndex == -1 )
			if ( nCaseIndex != -1 )
				updateInfoTextArea( ( ( Case )theTree.caseVector.elementAt( nCaseIndex ) ).casePerson );

			else
				updateInfoTextArea( null );
	}

	// Liste des conjoints et enfants

	public void initLists( int nPersonNumber )
	{
		// Empties both lists and refills them with the person's spouses and children found in the
		// data. A list whose rectangle has zero width stays empty, and both selections reset to
		// -1.
		Person personItem = theTree.getPerson( nPersonNumber );
		Person spouse;
		Person child;

		spouseList.removeAll( );

		if ( personItem != null && theTree.spouseListRect.width > 0 )
		{
			for ( int i = 0; i < personItem.spouse.length; i++ )
			{
				if ( ( spouse = theTree.getPerson( personItem.spouse[i] ) ) != null )
					spouseList.add( spouse.name + " " + spouse.getMainFirstName( ) );

			}
		}

		spouseListSelectedIndex = -1;
		spouseList.repaint( );

		childrenList.removeAll( );

		if ( personItem != null && theTree.childrenListRect.width > 0 )
		{
			for ( int i = 0; i < personItem.children.length; i++ )
			{
				if ( ( child = theTree.getPerson( personItem.children[i] ) ) != null )
					childrenList.add( child.name + " " + child.getMainFirstName( ) );

			}
		}

		childrenListSelectedIndex = -1;
		childrenList.repaint( );
	}

	/**
	 * The lists leave out the persons missing from the data, so item n of a list stands for the
	 * n-th person of the array that is found.
	 */
	public Person getListItemPerson( int[] nPersonNumbers, int nListIndex )
	{
		Person personItem;

		for ( int i = 0; i < nPersonNumbers.length; i++ )
		{
			// nListIndex counts down only on persons that are found. For numbers [5, 9, 7] with 9
			// missing, index 1 returns person 7.
			if ( ( personItem = theTree.getPerson( nPersonNumbers[i] ) ) != null && nListIndex-- == 0 )
				return personItem;
		}

		return null;
	}

	void spouseList_itemStateChanged( ItemEvent evt )
	{
		Case caseItem;
		Person personItem;
		Person childItem;

		// Choosing the already selected row again deselects it. Otherwise the box and child
		// selections are cleared, and the children list is narrowed to the children that both the
		// root and this spouse list.
		if ( spouseList.getSelectedIndex( ) == spouseListSelectedIndex )
			deselectSpouseListItem( );

		else
		{
			deselectCase( );
			deselectChildrenListItem( );
			spouseListSelectedIndex = spouseList.getSelectedIndex( );

			// Box 0 holds the root person whose spouses fill the list.
			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			personItem = getListItemPerson( caseItem.casePerson.spouse, spouseListSelectedIndex );

			childrenList.removeAll( );

			for ( int i = 0; i < personItem.children.length; i++ )
			{
				for ( int j = 0; j < caseItem.casePerson.children.length; j++ )
				{
					// Stops at the first match, so each of the spouse's children is added at most
					// once.
					if ( caseItem.casePerson.children[j] == personItem.children[i] )
					{
						childItem = theTree.getPerson( personItem.children[i] );
						if ( childItem != null )
							childrenList.add( childItem.name + " " + childItem.firstnames );
						break;
					}
				}
			}

			updateInfoTextArea( personItem );
			updateReference( personItem.href );
		}
	}

	void spouseList_mouseClicked( MouseEvent evt )
	{
		Person personItem;

		Case caseItem;

		// A left double click makes the spouse the new root and selects box 0. A single right
		// click opens the relatives menu for the selected spouse over the list.
		if ( evt.getModifiers( ) == InputEvent.BUTTON1_MASK && evt.getClickCount( ) == 2 && spouseList.getSelectedIndex( ) != -1 )
		{
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			nCaseSelectedIndex = 0;
			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			personItem = getListItemPerson( caseItem.casePerson.spouse, spouseList.getSelectedIndex( ) );
			updateTree( personItem.number );
			updateInfoTextArea( personItem );
			setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		}

		if ( evt.getModifiers( ) == InputEvent.BUTTON3_MASK && evt.getClickCount( ) == 1 && spouseList.getSelectedIndex( ) != -1 )
		{
			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			personItem = getListItemPerson( caseItem.casePerson.spouse, spouseList.getSelectedIndex( ) );

			if ( buildCasePopupMenu( personItem ) )
				casePopupMenu.show( spouseList, evt.getX( ), evt.getY( ) );
		}
	}

	void spouseList_mouseEntered( MouseEvent evt )
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
	}

	void spouseList_mouseExited( MouseEvent evt )
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

	void deselectSpouseListItem( )
	{
		Case caseItem;
		Person personItem;

		// Clears the spouse selection and the text area. It then refills the children list with
		// all of the root's children found, which undoes the narrowing done when the spouse was
		// chosen.
		if ( spouseListSelectedIndex != -1 )
		{
			spouseList.deselect( spouseListSelectedIndex );
			spouseListSelectedIndex = -1;
			updateInfoTextArea( null );

			childrenList.removeAll( );

			caseItem = ( Case )theTree.caseVector.elementAt( 0 );

			for ( int i = 0; i < caseItem.casePerson.children.length; i++ )
			{
				personItem = theTree.getPerson( caseItem.casePerson.children[i] );
				if ( personItem != null )
					childrenList.add( personItem.name + " " + personItem.firstnames );
			}
		}
	}

	void childrenList_itemStateChanged( ItemEvent evt )
	{
		Case caseItem;
		Person personItem;
		String strListItem;

		// deselectSpouseListItem can rebuild the children list and lose the AWT selection. The
		// chosen label is saved first, then found and selected again in the new list, where the
		// first row with that label wins.
		if ( childrenList.getSelectedIndex( ) != childrenListSelectedIndex )
		{
			deselectCase( );

			strListItem = childrenList.getSelectedItem( );

			deselectSpouseListItem( );

			// Retrouve l'item dans la nouvelle liste car elle a changé

			for ( int i = 0; i < childrenList.getItemCount( ); i++ )
			{
				if ( childrenList.getItem( i ).equals( strListItem ) )
				{
					childrenList.select( i );
					break;
				}
			}

			childrenListSelectedIndex = childrenList.getSelectedIndex( );

			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			// The row is mapped through the root's children array, counting only children found in
			// the data.
			personItem = getListItemPerson( caseItem.casePerson.children, childrenListSelectedIndex );

			updateInfoTextArea( personItem );
			updateReference( personItem.href );
		}
		else
			deselectChildrenListItem( );
	}

	void childrenList_mouseClicked( MouseEvent evt )
	{
		Case caseItem;
		Person personItem;

		// Double-clicking a child makes that child the new root. A single right click opens the
		// child's relatives menu at the mouse.
		if ( evt.getModifiers( ) == InputEvent.BUTTON1_MASK && evt.getClickCount( ) == 2 && childrenList.getSelectedIndex( ) != -1 )
		{
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			nCaseSelectedIndex = 0;
			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			personItem = getListItemPerson( caseItem.casePerson.children, childrenList.getSelectedIndex( ) );
			updateTree( personItem.number );
			updateInfoTextArea( personItem );
			setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		}

		if ( evt.getModifiers( ) == InputEvent.BUTTON3_MASK && evt.getClickCount( ) == 1 && childrenListSelectedIndex != -1 )
		{
			caseItem = ( Case )theTree.caseVector.elementAt( 0 );
			personItem = getListItemPerson( caseItem.casePerson.children, childrenListSelectedIndex );

			if ( buildCasePopupMenu( personItem ) )
				casePopupMenu.show( childrenList, evt.getX( ), evt.getY( ) );
		}
	}

	void childrenList_mouseEntered( MouseEvent evt )
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
	}

	void childrenList_mouseExited( MouseEvent evt )
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

	void deselectChildrenListItem( )
	{
		// Clears the child selection and the text area; the list contents stay as they are.
		if ( childrenListSelectedIndex != -1 )
		{
			childrenList.deselect( childrenListSelectedIndex );
			childrenListSelectedIndex = -1;
			updateInfoTextArea( null );
		}
	}

	// Menu des modèles d'arbres

	private class TreeModelItemListener implements ItemListener
	{
		/**
		 * Handles the two-lines checkbox and every model checkbox, telling them apart by label.
		 */
		public void itemStateChanged( ItemEvent evt )
		{
			CheckboxMenuItem menuItem = ( CheckboxMenuItem )evt.getSource( );

			if ( menuItem.getLabel( ).equals( "Nom/Prénom sur 2 lignes" ) )
			{
				// Flips the flag, sets item 0 (this same checkbox) to match, and repaints with the
				// other name layout.
				bTwoLinesForName = !bTwoLinesForName;
				( ( CheckboxMenuItem )backgroundPopupMenu.getItem( 0 ) ).setState( bTwoLinesForName );
				repaint( );
			}
			else
				if ( menuItem.getLabel( ).equals( theTree.imageFileName.substring( 0, theTree.imageFileName.length( ) - 4 ) ) == false )
				{
					try
					{
						setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

						// Box 0's person is read before initTree so the same root can be rebuilt
						// in the new model.
						Case caseItem = ( Case )theTree.caseVector.elementAt( 0 );
						initTree( menuItem.getLabel( ), true );

						// The check marks move once the new model is loaded.
						for ( int i = 0; i < backgroundPopupMenu.getItemCount( ); i++ )
						{
							// Both menus list the same models in the same order: treeModelMenu
							// from index 0 and the popup from index 4. With 3 models the popup has
							// 7 items, so i runs from 0 to 6, i below 3 checks treeModelMenu and i
							// above 3 checks popup items 4 to 6.
							if ( i < backgroundPopupMenu.getItemCount( ) - 4 )
							{
								CheckboxMenuItem menuChildItem = ( CheckboxMenuItem )treeModelMenu.getItem( i );
								menuChildItem.setState( menuChildItem.getLabel( ).equals( menuItem.getLabel( ) ) );
							}

							if ( i > 3 )
							{
								CheckboxMenuItem menuChildItem = ( CheckboxMenuItem )backgroundPopupMenu.getItem( i );
								menuChildItem.setState( menuChildItem.getLabel( ).equals( menuItem.getLabel( ) ) );
							}
						}

						// A new model can have fewer boxes, so a selection past the end is dropped
						// before paint reads it.
						if ( nCaseSelectedIndex >= theTree.caseCount )
							nCaseSelectedIndex = -1;

						// An empty root (no person found for it) stays empty: number 0 is nobody.
						updateTree( caseItem.casePerson == null ? 0 : caseItem.casePerson.number );
						updateMouseCursor( );
					}
					catch ( IOException e )
					{
						// The old model stays, so the check the click put on this item is taken back.
						menuItem.setState( false );
						// The wait cursor is cleared here, since no rebuild follows to reset it.
						setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				}

				else
					menuItem.setState( true );

		}
	}

	void personMenuItem_actionPerformed( ActionEvent evt )
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		// Rebuilds the tree around the person of the box under the mouse and opens that person's
		// page.
		updateApplet( ( ( Case )theTree.caseVector.elementAt( nCaseIndex ) ).casePerson.number, true );
	}

	interface Marker
	{}
}
