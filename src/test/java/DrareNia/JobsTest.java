/*
 * Drives DrareNia_2 through a fresh Host in each test and checks its menus, lists, tree cases,
 * info text, cursor, recorded pages and painted pixels. The helpers find case i in
 * theTree.caseVector and aim mouse events at that case's centre in applet pixels. They also fire a
 * checkbox menu item's listeners by hand and read menu labels and check states. The expected
 * names, person numbers and counts are those of the data in the site folder. No state is shared
 * between tests.
 */
package DrareNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** One test a job of the applet, each through init() as its host calls it. */
public class JobsTest
{
	/**
	 * This family name prefixes most expected labels and texts.
	 */
	static final String LB = "Lefèvre-Beaumarchais";

	/**
	 * Index 0 is the root case, whose person number root returns.
	 */
	static Case caseAt( DrareNia_2 a, int i )
	{
		return ( Case )a.theTree.caseVector.elementAt( i );
	}

	static int root( DrareNia_2 a )
	{
		return caseAt( a, 0 ).casePerson.number;
	}

	/** A mouse event at the centre of case i, in applet pixels. */
	static MouseEvent onCase( DrareNia_2 a, int i, int id, int modifiers, int clicks )
	{
		// Case rectangles are in tree pixels. They are scaled by fWidthFactor and fHeightFactor
		// and truncated to int, e.g. x 100 and width 40 with factor 1.5 give (100 + 20) * 1.5 =
		// 180.
		Rectangle r = caseAt( a, i ).caseRect;
		return new MouseEvent( a, id, 0, modifiers, ( int )( ( r.x + r.width / 2 ) * a.fWidthFactor ), ( int )( ( r.y + r.height / 2 ) * a.fHeightFactor ), clicks, false );
	}

	static void choose( CheckboxMenuItem item, boolean newState )
	{
		// Setting the state first means listeners that read getState see the new value. setState
		// posts no event, so the listeners are then called by hand with the event a user's click
		// would send.
		item.setState( newState );
		for ( ItemListener l : item.getItemListeners( ) )
			l.itemStateChanged( new ItemEvent( item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel( ), newState ? ItemEvent.SELECTED : ItemEvent.DESELECTED ) );
	}

	static String[] labels( Menu menu )
	{
		String[] labels = new String[menu.getItemCount( )];
		for ( int i = 0; i < labels.length; i++ )
			labels[i] = menu.getItem( i ).getLabel( );
		return labels;
	}

	static boolean[] checks( Menu menu, int from )
	{
		// Items before from are skipped. Every item after it must be a CheckboxMenuItem, or the
		// cast throws ClassCastException.
		boolean[] checks = new boolean[menu.getItemCount( ) - from];
		for ( int i = 0; i < checks.length; i++ )
			checks[i] = ( ( CheckboxMenuItem )menu.getItem( from + i ) ).getState( );
		return checks;
	}

	static int darkPixels( BufferedImage image, Rectangle r )
	{
		int n = 0;
		// Only the blue byte is tested, and a 2-pixel inset skips the case's edge. Red has blue 0,
		// so a red outline on the edge would otherwise count as dark.
		for ( int x = r.x + 2; x < r.x + r.width - 2; x++ )
			for ( int y = r.y + 2; y < r.y + r.height - 2; y++ )
				if ( ( image.getRGB( x, y ) & 0xFF ) < 100 )
					n++;
		return n;
	}

	@Test
	public void startReadsItsParametersListsTheModelsAndBuildsTheAscendantTree( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;

		Set<String> declared = new HashSet<String>( );
		for ( String[] row : a.getParameterInfo( ) )
			declared.add( row[0] );
		// The set equality fails if any declared parameter goes unread, or if an undeclared one is
		// read.
		assertEquals( declared, host.asked );

		// With no parameters, asc5gen is the default model and is checked. From item 4 on, the
		// background menu repeats the same two model checkboxes, so item 5 is asc3gen.
		assertArrayEquals( new String[] { "asc5gen", "asc3gen" }, labels( a.treeModelMenu ) );
		assertArrayEquals( new boolean[] { true, false }, checks( a.treeModelMenu, 0 ) );
		assertEquals( "asc3gen", a.backgroundPopupMenu.getItem( 5 ).getLabel( ) );
		assertArrayEquals( new boolean[] { true, false }, checks( a.backgroundPopupMenu, 4 ) );
		assertEquals( "asc5gen.gif", a.theTree.imageFileName );
		assertEquals( 31, a.theTree.caseCount );

		// Numbers above 65535 carry a block in their high half: 65537 is 1 << 16 | 1, record 1 of
		// block 1.
		int[] expected = { 1, 2, 3, 65537, 65538, 65539, 65540, 65542, 65543 };
		for ( int i = 0; i < expected.length; i++ )
			assertEquals( expected[i], caseAt( a, i ).casePerson.number );
		// A case with no known person has a null casePerson; cases 9 and 19 stay empty.
		assertNull( caseAt( a, 9 ).casePerson );
		assertNull( caseAt( a, 19 ).casePerson );
		assertArrayEquals( new String[] { "Durand Claire", "Bernard Anne" }, a.spouseList.getItems( ) );
		assertArrayEquals( new String[] { LB + " Paul", LB + " Jeanne", LB + " Louis" }, a.childrenList.getItems( ) );
	}

	@Test
	public void paintWritesNamesCaptionsAndTheRedOutline( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;
		// A single left click selects case 1, so the following paint draws its outline in red.
		a.this_mouseClicked( onCase( a, 1, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 1 ) );

		BufferedImage image = host.paint( );
		Rectangle selected = caseAt( a, 1 ).caseRect;
		// getRGB returns ARGB, so the mask drops the alpha byte before comparing with pure red.
		assertEquals( 0xFF0000, image.getRGB( selected.x, selected.y + selected.height / 2 ) & 0xFFFFFF );
		assertTrue( darkPixels( image, caseAt( a, 0 ).caseRect ) > 0 );
		assertEquals( 0, darkPixels( image, caseAt( a, 9 ).caseRect ) );
		// This strip near the top left is where a caption is expected to be drawn.
		assertTrue( darkPixels( image, new Rectangle( 10, 18, 140, 22 ) ) > 0 );
		assertTrue( a.spouseList.isVisible( ) && a.childrenList.isVisible( ) );
	}

	@Test
	public void hoverShowsThePersonAndClearsOffTheCases( )
	{
		DrareNia_2 a = Host.start( ).applet;
		a.this_mouseMoved( onCase( a, 0, MouseEvent.MOUSE_MOVED, 0, 0 ) );
		assertEquals( LB + " Jean-Baptiste Louis Marie\no 12/03/1920 à Paris\n+ 05/11/1990 à Lyon\nIngénieur", a.infoTextArea.getText( ) );
		assertEquals( Cursor.HAND_CURSOR, a.getCursor( ).getType( ) );

		// The point 220, 480 lies on no case, so the text is cleared and the cursor is reset.
		a.this_mouseMoved( new MouseEvent( a, MouseEvent.MOUSE_MOVED, 0, 0, 220, 480, 0, false ) );
		assertEquals( "", a.infoTextArea.getText( ) );
		assertEquals( Cursor.DEFAULT_CURSOR, a.getCursor( ).getType( ) );

		// While a case is selected, hovering over another case still shows the selected person:
		// case 2 holds Martin Marie Louise, not the hovered root.
		a.this_mouseClicked( onCase( a, 2, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 1 ) );
		a.this_mouseMoved( onCase( a, 0, MouseEvent.MOUSE_MOVED, 0, 0 ) );
		assertTrue( a.infoTextArea.getText( ).startsWith( "Martin Marie Louise" ) );
	}

	@Test
	public void clickSelectsShowsAndOpensThePageInTheFrameThenDeselects( )
	{
		// ExportHTMLFrame names the frame that opened pages go to. Each page is the code base plus
		// pages/<person number>.html.
		Host host = Host.start( "ExportHTMLFrame", "detail" );
		DrareNia_2 a = host.applet;
		a.this_mouseClicked( onCase( a, 1, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 1 ) );
		assertEquals( 1, a.nCaseSelectedIndex );
		assertTrue( a.infoTextArea.getText( ).startsWith( LB + " Pierre Henri\no 02/02/1890 à Rouen" ) );
		assertEquals( Arrays.asList( host.getCodeBase( ) + "pages/2.html detail" ), host.documents );

		// A second click on the selected case deselects it, giving -1, and opens no page.
		a.this_mouseClicked( onCase( a, 1, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 1 ) );
		assertEquals( -1, a.nCaseSelectedIndex );
		assertEquals( 1, host.documents.size( ) );
	}

	@Test
	public void doubleClickRebuildsTheTreeAroundThePerson( )
	{
		DrareNia_2 a = Host.start( ).applet;
		// A click count of 2 makes person 2 the new root, and his father, 65537, moves into case
		// 1.
		a.this_mouseClicked( onCase( a, 1, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 2 ) );
		assertEquals( 2, root( a ) );
		assertEquals( 65537, caseAt( a, 1 ).casePerson.number );
		assertArrayEquals( new String[] { "Martin Marie" }, a.spouseList.getItems( ) );
		assertArrayEquals( new String[] { LB + " Jean-Baptiste", LB + " Jacques" }, a.childrenList.getItems( ) );
	}

	@Test
	public void rightClickMenuListsEachRelativeOnceAndChoosingOneRebuildsTheTree( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;
		// A right click on an empty case shows only the "[Vide]" item, and building the menu for
		// no person returns false.
		a.this_mouseClicked( onCase( a, 9, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON3_MASK, 1 ) );
		assertEquals( "[Vide]", a.casePopupMenu.getItem( 0 ).getLabel( ) );
		assertFalse( a.buildCasePopupMenu( null ) );

		assertTrue( a.buildCasePopupMenu( caseAt( a, 0 ).casePerson ) );
		assertEquals( LB + " Jean-Baptiste", a.casePopupMenu.getItem( 0 ).getLabel( ) );
		// The parents menu lists the parents, then a "-" separator, then the four grandparents.
		assertArrayEquals( new String[] { LB + " Pierre", "Martin Marie", "-", LB + " Henri", "de la Roche Marguerite", "Martin Louis", "Petit Jeanne" }, labels( a.parentsMenu ) );
		assertArrayEquals( new String[] { "Durand Claire", "Bernard Anne" }, labels( a.spouseMenu ) );
		assertArrayEquals( new String[] { LB + " Paul", LB + " Jeanne", LB + " Louis" }, labels( a.childrenMenu ) );
		assertArrayEquals( new String[] { LB + " Jacques" }, labels( a.brotherMenu ) );
		assertArrayEquals( new String[] { LB + " Marc" }, labels( a.grandchildrenMenu ) );
		assertArrayEquals( new String[] { LB + " Hélène" }, labels( a.cousinMenu ) );
		assertArrayEquals( new String[] { LB + " Antoine" }, labels( a.oncleMenu ) );
		assertArrayEquals( new String[] { LB + " Luc" }, labels( a.nephewMenu ) );

		// The item is kept from the root's menu. Rebuilding the menu for person 10 below does not
		// change what it opens.
		MenuItem father = a.parentsMenu.getItem( 0 );
		// Person 10 has no spouse, children, siblings, grandchildren, cousins or nephews, so those
		// submenus are disabled while uncles stay enabled.
		assertTrue( a.buildCasePopupMenu( a.theTree.getPerson( 10 ) ) );
		assertArrayEquals( new String[] { LB + " Jeanne", LB + " Louis", "Moreau Sylvie" }, labels( a.oncleMenu ) );
		for ( Menu empty : new Menu[] { a.spouseMenu, a.childrenMenu, a.brotherMenu, a.grandchildrenMenu, a.cousinMenu, a.nephewMenu } )
			assertFalse( empty.getLabel( ), empty.isEnabled( ) );
		assertTrue( a.parentsMenu.isEnabled( ) && a.oncleMenu.isEnabled( ) );

		// The action opens page 2 in the default frame ffFrm and rebuilds the tree around the
		// father.
		for ( ActionListener l : father.getActionListeners( ) )
			l.actionPerformed( new ActionEvent( father, ActionEvent.ACTION_PERFORMED, father.getLabel( ) ) );
		assertEquals( 2, root( a ) );
		assertEquals( Arrays.asList( host.getCodeBase( ) + "pages/2.html ffFrm" ), host.documents );
	}

	@Test
	public void backgroundMenuTogglesTwoLineNamesAndListsTheModels( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;
		Rectangle root = caseAt( a, 0 ).caseRect;
		// The root case is captured before the toggle, so any change in the drawn name shows as
		// differing pixels.
		BufferedImage oneLine = host.paint( ).getSubimage( root.x, root.y, root.width, root.height );

		CheckboxMenuItem twoLines = ( CheckboxMenuItem )a.backgroundPopupMenu.getItem( 0 );
		choose( twoLines, true );
		assertTrue( a.bTwoLinesForName && twoLines.getState( ) );
		BufferedImage twoLine = host.paint( ).getSubimage( root.x, root.y, root.width, root.height );
		assertFalse( Arrays.equals( oneLine.getRGB( 0, 0, root.width, root.height, null, 0, root.width ), twoLine.getRGB( 0, 0, root.width, root.height, null, 0, root.width ) ) );

		// Choosing asc3gen from the background menu switches the model to its 7 cases.
		choose( ( CheckboxMenuItem )a.backgroundPopupMenu.getItem( 5 ), true );
		assertEquals( 7, a.theTree.caseCount );
	}

	@Test
	public void modelChangeKeepsTheRootAndMovesTheCheckMarks( )
	{
		// InitialImage picks the starting model and InitialNumber the root person. With asc3gen
		// the spouse and children lists are hidden.
		Host host = Host.start( "InitialImage", "asc3gen", "InitialNumber", "2" );
		DrareNia_2 a = host.applet;
		assertEquals( 7, a.theTree.caseCount );
		assertEquals( "asc3gen.jpg", a.theTree.imageFileName );
		assertFalse( a.spouseList.isVisible( ) || a.childrenList.isVisible( ) );

		// The switch keeps root 2 and moves the check marks in both menus together.
		choose( ( CheckboxMenuItem )a.treeModelMenu.getItem( 0 ), true );
		assertEquals( 31, a.theTree.caseCount );
		assertEquals( "asc5gen.gif", a.theTree.imageFileName );
		assertEquals( 2, root( a ) );
		assertArrayEquals( new boolean[] { true, false }, checks( a.treeModelMenu, 0 ) );
		assertArrayEquals( new boolean[] { true, false }, checks( a.backgroundPopupMenu, 4 ) );

		host.paint( );
		a.this_mouseClicked( onCase( a, 8, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 1 ) );
		assertEquals( 8, a.nCaseSelectedIndex );
		// A model change clears the selection.
		choose( ( CheckboxMenuItem )a.backgroundPopupMenu.getItem( 5 ), true );
		assertEquals( 7, a.theTree.caseCount );
		assertEquals( -1, a.nCaseSelectedIndex );
		assertArrayEquals( new boolean[] { false, true }, checks( a.treeModelMenu, 0 ) );

		// Unchecking the model already in use leaves it checked and leaves the model unchanged.
		choose( ( CheckboxMenuItem )a.treeModelMenu.getItem( 1 ), false );
		assertTrue( ( ( CheckboxMenuItem )a.treeModelMenu.getItem( 1 ) ).getState( ) );
		assertEquals( "asc3gen.jpg", a.theTree.imageFileName );

		// With a data archive that is not there, a model switch still lays out the 7 cases, but
		// none of them finds a person.
		DrareNia_2 empty = Host.start( "DataArchive", "missing.zip" ).applet;
		choose( ( CheckboxMenuItem )empty.treeModelMenu.getItem( 1 ), true );
		assertEquals( 7, empty.theTree.caseCount );
		assertNull( caseAt( empty, 0 ).casePerson );
	}

	@Test
	public void spouseListNarrowsTheChildrenRestoresThemAndRebuildsOnDoubleClick( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;
		// The root's first spouse and first child, also Claire's, are in a block the data lacks.
		assertEquals( 3, caseAt( a, 0 ).casePerson.spouse.length );
		// select posts no event, so the handler is called by hand. It narrows the children to this
		// couple's, shows the spouse, and opens the spouse's page.
		a.spouseList.select( 0 );
		a.spouseList_itemStateChanged( new ItemEvent( a.spouseList, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED ) );
		assertArrayEquals( new String[] { LB + " Paul", LB + " Jeanne Élise" }, a.childrenList.getItems( ) );
		assertTrue( a.infoTextArea.getText( ).startsWith( "Durand Claire\no 21/06/1924 à Lyon" ) );
		assertEquals( Arrays.asList( host.getCodeBase( ) + "pages/4.html ffFrm" ), host.documents );

		// The same selection reported again toggles it off, and the root's three children come
		// back.
		a.spouseList_itemStateChanged( new ItemEvent( a.spouseList, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED ) );
		assertEquals( -1, a.spouseListSelectedIndex );
		assertEquals( 3, a.childrenList.getItemCount( ) );

		a.spouseList.select( 1 );
		// A double click on spouse row 1 rebuilds the tree around that spouse, number 5.
		a.spouseList_mouseClicked( new MouseEvent( a.spouseList, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 2, false ) );
		assertEquals( 5, root( a ) );
	}

	@Test
	public void childrenListShowsTheChildAndRebuildsOnDoubleClick( )
	{
		Host host = Host.start( );
		DrareNia_2 a = host.applet;
		// The root has 4 children, while the list shows the 3 it can name.
		assertEquals( 4, caseAt( a, 0 ).casePerson.children.length );
		a.childrenList.select( 0 );
		a.childrenList_itemStateChanged( new ItemEvent( a.childrenList, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED ) );
		assertTrue( a.infoTextArea.getText( ).startsWith( LB + " Paul\no 10/01/1948 à Lyon" ) );
		assertEquals( Arrays.asList( host.getCodeBase( ) + "pages/6.html ffFrm" ), host.documents );

		// A double click rebuilds the tree around the selected child, number 6.
		a.childrenList_mouseClicked( new MouseEvent( a.childrenList, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 2, false ) );
		assertEquals( 6, root( a ) );
	}
}
