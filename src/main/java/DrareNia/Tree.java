package DrareNia;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * La classe Tree regroupe les données personnelles
 * d'un arbre, telles que présentées dans un fichier FGI ;
 * de plus, elle comporte les sous-programmes pour extraire
 * ces données, et gère les interactions entre les composantes
 * de l'arbre et les fichiers zip du site
 */
public class Tree{
	final String [] imageExtension = {".jpg", ".gif"};
	short genCount;
	int caseCount;
	Vector caseVector;
	Vector dataVector = new Vector();
	Dimension imageDimension;
	Font font;
	URL codeBaseURL;
	Rectangle spouseListRect;
	Rectangle childrenListRect;

	String dataZipFileName, treeZipFileName, imageFileName;	//Noms de fichiers zip de données et de l'arbre et nom du fichier image

/**
 * Constructeur

 * @param URLApplet l'URL de ce qui contient l'applet (pour pouvoir accéder aux ressources
 * du site)
 * @param dataZipFileName le nom du fichier zip de données du ramage associé
 * @param treeZipFileName le nom du fichier zip de l'arbre
 * @param imageFileName  le nom du fichier image de l'arbre
 *
 * @see DrareNia.Tree#getTreeData
 */
	public Tree(URL URLApplet, String dataZipFileName, String treeZipFileName, String imageFileName) throws IOException{
		try{
			codeBaseURL = new URL(URLApplet, "");
//Construit l'URL du site d'héberguement AVEC la barre finale
			this.dataZipFileName = dataZipFileName;
			this.treeZipFileName = treeZipFileName;
			this.imageFileName = imageFileName;

			// A tree whose model cannot be read is not built: the failure goes to the caller.
			getTreeData();
		}
		catch(MalformedURLException e){
		}
	}

/**
 * Procédure pour changer l'arbre affiché
 */
	public void changeTree(URL URLApplet, String dataZipFileName, String treeZipFileName, String imageFileName) throws IOException{
		String oldImageFileName = this.imageFileName;
		try{
			codeBaseURL = new URL(URLApplet, "");
//Construit l'URL du site d'héberguement AVEC la barre finale
			this.dataZipFileName = dataZipFileName;
			this.treeZipFileName = treeZipFileName;
			this.imageFileName = imageFileName;
			// When the new model cannot be read, the tree keeps the old one, with its image, and
			// the caller is told.
			try{
				getTreeData();
			}
			catch(IOException e){
				this.imageFileName = oldImageFileName;
				throw e;
			}
		}
		catch(MalformedURLException e){
		}
	}

/**
 * Permet de télécharger le GIP qui correspond à l'arbre
 * et d'en lire les caractéristiques de l'arbre et de ses cases
 */
	private void getTreeData() throws IOException{
		InputStream input = (new URL(codeBaseURL, treeZipFileName)).openStream();
		ZipInStream zipInput = new ZipInStream(input);
		Data data;
		try{
			// The entry size comes from the zip local header. ZipInputStream reports -1 when it is
			// not stored there, and the array cannot then be created.
			data = new Data(imageFileName + ".gip", (int)zipInput.getZipEntry(imageFileName + ".gip").getSize());
			zipInput.readData(data.bytes);
		}
		finally{
			zipInput.close();
			input.close();
		}
		data.seek(0);

		// Java evaluates arguments left to right, so the reads here and below consume the fields
		// in file order. The first byte picks the extension: 0 for .jpg, 1 for .gif. The name is
		// extended in place, so getTreeData must only run right after imageFileName is set from a
		// parameter.
		imageFileName = imageFileName + imageExtension[data.readByte()];
		imageDimension = new Dimension(data.readShort(), data.readShort());
		// Font takes the name, then the style, then the size.
		font = new Font(data.readString(), data.readByte(), data.readByte());
		genCount = data.readByte();
		// This is a full binary tree of genCount generations: 4 generations give 15 cases.
		caseCount = pow2(genCount) - 1;
		spouseListRect = new Rectangle(data.readShort(), data.readShort(), data.readShort(), data.readShort());
		childrenListRect = new Rectangle(data.readShort(), data.readShort(), data.readShort(), data.readShort());
		caseVector = new Vector();
		for(int i = 0; i < caseCount; i++){
			caseVector.addElement(new Case(data.readShort(), data.readShort(), data.readShort(), data.readShort()));
		}
	}

/**
 * Calcule 2 à la puissance n, ou -1 si l'exposant est négatif
 * (sans utiliser la bibliothèque java.math)
 */
	public int pow2(int n){
		// For n of 31 or more the int overflows: 2^31 wraps to Integer.MIN_VALUE and larger n give
		// 0.
		int res;
		if(n < 0)
			return -1;
		if(n == 0)
			return 1;
		res = 1;
		for(int i = 0; i < n;  i++){
			res *= 2;
		}
		return res;
	}

/**
 * Télécharge un fichier de données spécifié par un indice donné,
 * via le fichier zip associé

 * @param n l'indice du fichier de donnée souhaité
 * @return le fichier de données dans un objet Data et son nom de fichier
 *
 * @see DrareNia.Tree#getPerson
 * @see DrareNia.ZipInStream#getZipEntryName
 */
	public Data downloadData(short n) throws IOException, MalformedURLException{
		// A new stream is opened each time because getZipEntry only scans forward.
		InputStream input = (new URL(codeBaseURL, dataZipFileName)).openStream();
		ZipInStream zipInput = new ZipInStream(input);
		try{
			String newDataFileName = zipInput.getZipEntryName(n, dataZipFileName);
			Data data = new Data(newDataFileName, (int)zipInput.getZipEntry(newDataFileName).getSize());
			zipInput.readData(data.bytes);
			return data;
		}
		finally{
			zipInput.close();
			input.close();
		}
	}

/**
 * Vérifie si un fichier de données spécifique à un indice donné est téléchargé

 * @param n l'indice du fichier de donnée souhaité
 * @return l'indice (dans dataVector) du fichier téléchargé correspondant si ce fichier est téléchargé, -1 sinon
 *
 * @see DrareNia.ZipInStream#getZipEntryName
 * @see DrareNia.Data
 * @see DrareNia.Tree#downloadData
 */
	public int checkDataDownload(short n){
		// Compares against the generated entry name, so a block is found only if its name matches
		// one generated from the current dataZipFileName.
		for(int i = 0; i < dataVector.size(); i++){
			if(((Data)dataVector.elementAt(i)).filename.equals(ZipInStream.getZipEntryName(n, dataZipFileName))){
				return i;
			}
		}
		return -1;
	}

/**
 * Met à jour le compte d'un fichier de donnée et renvoie faux s'il a été inutilisé
 * depuis trop longtemps

 * @param i l'indice (dans dataVector) du fichier de donnée à mettre à jour
 * @return vrai si le fichier de donnée peut être conservé, faux sinon
 *
 * @see DrareNia.Data
 */
	public boolean checkDataUse(int i){
		Data data = (Data)dataVector.elementAt(i);
		data.count++;

		// A block is dropped after more than 2 * caseCount checks without a read: with 15 cases,
		// from the 31st check on.
		if(data.count > 2 * caseCount)
			return false;
		return true;
	}

/**
 * Permet d'extraire les informations d'une personne

 * @param personId l'identifiant de la personne
 * @return la personne associée à l'identifiant donné, ou null si l'identifiant est nul
 * ou si le fichier de données ne peut être téléchargé
 * @see DrareNia.Tree#downloadData
 * @see DrareNia.Tree#checkDataDownload
 */
	public Person getPerson(int personId){
		Person person;
		Data data;
		int i;
		// The high 16 bits of personId select the data file, and the low 16 bits select the record
		// in it.
		if((i = checkDataDownload((short)(personId >> 16))) == -1){
//La personne fait partie d'un fichier qui n'est pas téléchargé
			try{
				dataVector.addElement(data = downloadData((short)(personId >> 16)));
				i = dataVector.size() - 1;
			}
			catch(IOException e){
				return null;
			}
		}
		else
			data = (Data)dataVector.elementAt(i);

		person = new Person();
		// A record index of 0 means no person. The block is still downloaded and cached first.
		if(((personId & 0xFFFF) != 0)){
			person.extractInfo(data, personId);
			data.count = 0;
		}
		else
			person = null;
		// The cache is cleared all at once past 500 blocks, after the person has been read.
		if(dataVector.size() > 500){
			dataVector.removeAllElements();
		}
		return person;
	}

/**
 * Parcourt l'arbre pour placer les personnes dans les cases (ascendant)
 *
 * @see DrareNia.Tree#getPerson
 * @see DrareNia.Case
 */
	public void buildAscendantTree(int personId){
		Case c;
		c = (Case)caseVector.elementAt(0);
		c.casePerson = getPerson(personId);
		caseVector.setElementAt(c, 0);
		// Cases follow a heap layout: the parents of case i sit at 2i+1 (iPar 0) and 2i+2 (iPar
		// 1). Only cases with parents in the tree are visited: with genCount 3, i runs from 0 to 2
		// and fills cases 1 to 6.
		for(int i = 0; i < pow2(genCount - 1) - 1; i++){
			Case cEnf = (Case)caseVector.elementAt(i);
//La case dont on cherche les parents
			for(int iPar = 0; iPar < 2; iPar++){
				Case cPar = (Case)caseVector.elementAt(2 * i + iPar + 1);
				// An empty case, or a parent id with record index 0, leaves the parent case null,
				// so every ancestor above it stays empty too.
				if(cEnf.casePerson != null && cEnf.casePerson.parents.length > 0 && (cEnf.casePerson.parents[iPar] & 0xFFFF) != 0){
					cPar.casePerson = getPerson(cEnf.casePerson.parents[iPar]);
				}
				else{
					cPar.casePerson = null;
				}
				caseVector.setElementAt(cPar, 2 * i + iPar + 1);
			}
		}
	}
}
