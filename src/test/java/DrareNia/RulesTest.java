/*
 * Checks the rules the applet's jobs rest on: name shortening in Case, year and first-name cutting
 * in Person, big-endian decoding in Data, block loading in Tree, and entry naming and reading in
 * ZipInStream. METRICS gives every character exactly 10 pixels, so the width limits can be worked
 * out by hand.
 */
package DrareNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.awt.FontMetrics;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest
{
	/** Ten pixels a character. */
	static final FontMetrics METRICS = new FontMetrics( null )
	{
		// At this rate 140 pixels fit "Martin Baptis." (14 characters), and 130 fit "Mart.
		// Baptis." (13).
		public int stringWidth( String s )
		{
			return 10 * s.length( );
		}
	};

	@Test
	public void truncateStringSkipsParticlesDropsNumeralsAndVowelsAndReducesCompounds( )
	{
		Case c = new Case( );
		assertEquals( "Mart.", c.truncateString( "Martin" ) );
		// A word that is already cut collapses to its initial, and the particles "de la" are kept
		// as they are.
		assertEquals( "B.", c.truncateString( "Beaum." ) );
		assertEquals( "J. de la R.", c.truncateString( "Jean de la R." ) );
		// The numeral "IV" is dropped rather than shortened.
		assertEquals( "Henr. M.", c.truncateString( "Henri IV M." ) );
		assertEquals( "Jean-B.", c.truncateString( "Jean-Bap." ) );
		assertEquals( "J-B.", c.truncateString( "Jean-B." ) );
		assertEquals( "J-B.", c.truncateString( "J-B." ) );
		assertEquals( "de la R.", c.truncateString( "de la R." ) );
		assertEquals( "L.", c.truncateString( "LI" ) );
	}

	@Test
	public void truncateFullNameCutsTheFirstNameTwiceForEachCutOfTheName( )
	{
		Case c = new Case( 0, 0, 140, 20 );
		c.casePerson = new Person( );
		c.casePerson.name = "Martin";
		c.casePerson.firstnames = "Baptiste Louis";
		// Each cut of the name comes with two cuts of the first name. A factor of 0.1 leaves only
		// initials.
		assertEquals( "Martin Baptis.", c.truncateFullName( METRICS, c, 1.0f ) );
		c.caseRect.width = 130;
		assertEquals( "Mart. Baptis.", c.truncateFullName( METRICS, c, 1.0f ) );
		assertEquals( "M. B.", c.truncateFullName( METRICS, c, 0.1f ) );
		// "M." is 20 pixels and fits in 30, while "Mart." would be 50.
		assertEquals( "M.", c.truncateItem( METRICS, 30, "Martin" ) );
	}

	@Test
	public void yearsAndMainFirstNameAreCutFromTheirStrings( )
	{
		// The year is taken from a full dd/mm/yyyy date, with or without brackets; a bare year
		// gives "".
		assertEquals( "1850", Person.getYear( "(12/05/1850)" ) );
		assertEquals( "1920", Person.getYear( "12/03/1920" ) );
		assertEquals( "", Person.getYear( "1920" ) );

		Person p = new Person( );
		p.firstnames = "Anne, Sophie";
		// The main first name ends at a comma or space. A hyphenated compound stays whole.
		assertEquals( "Anne", p.getMainFirstName( ) );
		p.firstnames = "Jean-Baptiste Louis";
		assertEquals( "Jean-Baptiste", p.getMainFirstName( ) );
		p.firstnames = "Paul";
		assertEquals( "Paul", p.getMainFirstName( ) );
	}

	@Test
	public void dataReadsBigEndianSignedValuesAndLengthPrefixedStrings( )
	{
		Data d = new Data( "x", 0 );
		// 01 02 reads as 258 and FF FE as -2. Then 2 is a one-byte length for two 2-byte chars, 00
		// 41 and 00 E9, giving "Aé". readText takes a two-byte length, 00 01, then 00 'z'.
		d.bytes = new byte[] { 0x01, 0x02, ( byte )0xFF, ( byte )0xFE, 0x00, 0x01, 0x00, 0x02, ( byte )0x80, 0, 0, 0, 2, 0, 'A', 0, ( byte )0xE9, 0, 1, 0, 'z' };
		assertEquals( 258, d.readShort( ) );
		assertEquals( -2, d.readShort( ) );
		assertEquals( 65538, d.readInt( ) );
		assertEquals( Integer.MIN_VALUE, d.readInt( ) );
		assertEquals( "Aé", d.readString( ) );
		assertEquals( "z", d.readText( ) );
	}

	@Test
	public void getPersonReadsEachBlockOnceAndTakesRecordZeroForNobody( ) throws Exception
	{
		Tree tree = new Tree( new File( "site" ).getAbsoluteFile( ).toURI( ).toURL( ), "test.zip", "tree.zip", "asc5gen" );
		// Number 1 << 16 is record zero of block 1, which means nobody. It still loads block 1
		// from test1.ehg.
		assertNull( tree.getPerson( 1 << 16 ) );
		assertEquals( 1, tree.dataVector.size( ) );
		Data block = ( Data )tree.dataVector.elementAt( 0 );
		assertEquals( "test1.ehg", block.filename );

		// With the code base moved away, block 1 still answers from dataVector and is not read
		// again. Block 0 was never loaded and cannot be found, so person 1 comes back null.
		tree.codeBaseURL = new URL( tree.codeBaseURL, "missing/" );
		Person antoine = tree.getPerson( 1 << 16 | 5 );
		assertEquals( "Antoine", antoine.firstnames );
		assertEquals( 1 << 16 | 8, antoine.children[0] );
		assertSame( block, tree.dataVector.elementAt( 0 ) );
		assertNull( tree.getPerson( 1 ) );
	}

	@Test
	public void aTreeArchiveThatCannotBeReadFailsTheTree( ) throws Exception
	{
		URL site = new File( "site" ).getAbsoluteFile( ).toURI( ).toURL( );
		// The constructor reads the tree archive, so one that cannot be opened throws
		// FileNotFoundException.
		assertThrows( FileNotFoundException.class, ( ) -> new Tree( site, "test.zip", "missing.zip", "asc5gen" ) );
	}

	@Test
	public void zipEntryNameReplacesTheExtensionWithTheBlockNumber( )
	{
		// ".zip" is replaced by the block number and ".ehg".
		assertEquals( "data3.ehg", ZipInStream.getZipEntryName( 3, "data.zip" ) );
	}

	@Test
	public void readDataFailsWhenTheEntryEndsBeforeTheBuffer( ) throws Exception
	{
		try ( ZipInStream zipInput = new ZipInStream( new FileInputStream( "site/test.zip" ) ) )
		{
			// The buffer is one byte longer than the entry, so readData reaches the entry's end
			// before filling it.
			byte[] buffer = new byte[( int )zipInput.getZipEntry( "test1.ehg" ).getSize( ) + 1];
			assertThrows( EOFException.class, ( ) -> zipInput.readData( buffer ) );
		}
	}
}
