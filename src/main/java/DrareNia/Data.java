package DrareNia;

/**
 * La classe Data stocke un bloc de données tel que présent
 * dans le FGI ; elle comporte également les fonctionnalités
 * d'extraction de types de données spécifique au FGI 
 */
public class Data{
	String filename;
	byte[] bytes;
	/**
	 * Reset to 0 each time a person is read from this block, and raised by Tree.checkDataUse.
	 */
	long count;	//Le compte d'utilisation de ces données

	private int position;
	
/**
 * Constructeur

 * @param fileName le nom de fichier de ces données
 * @param size la taille de ces données
 */
	public Data(String fileName, int size){
		this.filename = fileName;
		this.bytes = new byte[size];
		this.count = 0;
		this.position = 0;
	}
	
/**
 * Permet de se déplacer dans le bloc de données
 *
 * @see DrareNia.Data#readByte
 */
	public void seek(int pos){
		this.position = pos;
	}
	
/**
 * Lit un octet (u_bit8)
 */
	public byte readByte(){
		// There is no bounds check; reading past the end throws ArrayIndexOutOfBoundsException.
		byte b = bytes[position];
		position++;
		return b;
	}

/**
 * Permet de lire un entier court (u_bit16) indépendamment de la plate-forme Little Endian/Big Endian

 * @return l'entier court lu
 *
 * @see DrareNia.Data#readInt
 * @see DrareNia.Data#readString
 */	
	public short readShort(){
		short s1, s2;
		// The first byte is the high one: bytes 0x01 0x02 give 258. The cast back to short makes
		// results of 32768 and more negative.
		s2 = readByte();
		s1 = readByte();
		if(s1 < 0)
			s1 += 256;
		if(s2 < 0)
			s2 += 256;
		return (short)(s2 * 256 + s1);
	}

/**
 * Permet de lire un entier (u_bit32) indépendamment de la plate-forme Little Endian/Big Endian

 * @return l'entier lu
 *
 * @see DrareNia.Data#readShort
 */		
	public int readInt(){
		int s1, s2;
		// The high half comes first. For values of 2^31 and more the int result wraps to a
		// negative number.
		s2 = readShort();
		s1 = readShort();
		if(s1 < 0)
			s1 += 65536;
		if(s2 < 0)
			s2 += 65536;
		return (s2 * 65536 + s1);
	}

/**
 * Permet de lire une chaine de caractères de 127 caractères maximum
 * qui est en fait une chaine de charactères formée de son nombre de caractères (un octet),
 * suivie de ses caractères (u_bit16)

 * @return la chaine lue
 *
 * @see DrareNia.Data#readShort
 * @see DrareNia.Data#readText
 */		
	public String readString(){
		int taille;
		String res;
		// The length byte is signed, so 128 or more comes out negative and the loop reads nothing.
		taille = readByte();
		res = "";
		for(int i = 0; i < taille; i++)
			res += (char)readShort();
		return res;
	}

/**
 * Permet de lire une chaine de caractères de 32767 caractères maximum
 * qui est en fait une chaine de charactères formée de son nombre de caractères (un entier court),
 * suivi de ses caractères (u_bit16)

 * @return la chaine lue
 *
 * @see DrareNia.Data#readShort
 * @see DrareNia.Data#readString
 */		
	public String readText(){
		int taille;
		String res;
		// Likewise, a negative short length yields an empty string.
		taille = readShort();
		res = "";
		for(int i = 0; i < taille; i++)
			res += (char)readShort();
		return res;
	}
	
}
