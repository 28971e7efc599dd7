package DrareNia;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * La classe ZipInStream respecte l'implémentation de
 * java.util.zip.ZipInputStream tout en offrant
 * des fonctionnalités permettant de travailler avec les fichiers
 * FGZ du FGI
 */
public class ZipInStream extends ZipInputStream{
	public ZipInStream(InputStream is){
		super(is);
	}

/**
 * Permet d'extraire des informations sur les fichiers zippés à partir de
 * l'indice numérique du fichier

 * @param zipIndex l'indice du fichier souhaité dans l'archive ZIP
 * @param zipFileName le nom du fichier zip
 * @return le nom de fichier associé à cet indice
 *
 * @see DrareNia.Tree#downloadData
 */

	public static String getZipEntryName(int zipIndex, String zipFileName){
		// Drops the last four characters and appends the index: "data.zip" with 3 gives
		// "data3.ehg".
		return (zipFileName.substring(0, zipFileName.length() - 4) + zipIndex + ".ehg");
	}

/**
 * Permet de se positionner sur un fichier quelconque dans le fichier zip

 * @param zipEntryName le nom du fichier dans le fichier zip
 * @return les informations relatives au fichier ainsi sélectionné
 *
 * @see DrareNia.Tree#getTreeData
 */
	public ZipEntry getZipEntry(String zipEntryName) throws IOException{
		ZipEntry zipEntry;
		do{
			// Scans forward from the current entry and leaves the stream at the start of the
			// entry's data. A name that is not found before the end is a FileNotFoundException.
			if((zipEntry = this.getNextEntry()) == null)
				throw new FileNotFoundException(zipEntryName);
		}while(!zipEntry.getName().equals(zipEntryName));
		return zipEntry;
	}

/**
 * Permet de transférer des données depuis le fichier zippé vers un tableau d'octets
 * en lisant jusqu'à ce que le tableau soit rempli

 * @param buffer le tableau d'octets vers lequel les données sont copiées
 * @return la longueur du tableau d'octets
 *
 * @see DrareNia.Tree#getTreeData
 */
	public int readData(byte[] buffer) throws IOException{
		int bytesRead = 0, offset, count;
		// read may return fewer bytes than asked, so it is repeated until the buffer is full. An
		// entry that ends first is an EOFException.
		while(bytesRead < buffer.length){
			offset = bytesRead;
			if((count = this.read(buffer, offset, buffer.length - offset)) == -1)
				throw new EOFException();
			bytesRead += count;
		}
		return bytesRead;
	}
}
