package DrareNia;

/**
 * La classe Person regroupe les données personnelles
 * d'un individu, telles que sauvegardées dans un fichier EHG ;
 * de plus, elle comporte les sous-programmes pour extraire
 * ces données
 */
public class Person{
	int number;
	String name;
	String firstnames;

	String birthDate;
	String birthPlace;
	String deathDate;
	String deathPlace;

	String profession;

	int [] parents;
	int [] children;
	int [] spouse;

	String href;

/**
 * Permet d'extraire les informations pour une personne depuis le fichier EHG donné
 *
 * @param data la donnée où figurent les informations relatives à cette personne
 * @param personId l'identifiant de la personne dont on cherche à extraire les informations
 *
 * @see DrareNia.Data#readInt
 * @see DrareNia.Person#extractLinkInfo
 */	
	public void extractInfo(Data data, int personId){
		// The low 16 bits are a 1-based index into a table of 4-byte offsets at the start of the
		// block. Index 5 reads the table entry at byte 16.
		int dataOffset = personId & 0xFFFF;
		data.seek((dataOffset - 1) * 4);
		// That entry holds the byte offset of the person's record.
		data.seek(data.readInt());
		
		// The reads below must follow the record layout in the file, field by field.
		number = data.readInt();

		name = data.readString();
		firstnames = data.readString();

		birthDate = data.readString();
		birthPlace = data.readString();
		deathDate = data.readString();
		deathPlace = data.readString();
		profession = data.readString();

		parents = new int [2];
		parents[0] = data.readInt();
		parents[1] = data.readInt();
		// Each list is prefixed by a one-byte count. The byte is signed, so a count of 128 or more
		// gives a negative array size.
		spouse = new int [data.readByte()];
		extractLinkInfo(data, spouse);
		children = new int [data.readByte()];
		extractLinkInfo(data, children);
		href = data.readString();
	}

/**
 * Permet d'extraire les identifiants des parents, enfants et conjoints
 * d'une personne

 * @param data la donnée d'où sont extraits les identifiants
 * @param links le vecteur qui doit recevoir les identifiants pour être restitué
 * avec le résultat
 *
 * @see DrareNia.Data#readInt
 * @see DrareNia.Person#extractInfo
 */
	public void extractLinkInfo(Data data, int [] links){
		for(int i = 0; i < links.length; i++){
			links[i] = data.readInt();
		}
	}

/**
 * Permet d'extraire le prénom principal d'une chaine de prénoms
 *
 * @return le prénom principal
 *
 * @see DrareNia.Person#firstnames
 */
	public String getMainFirstName(){
		for(int i = 0; i < firstnames.length(); i++){
			// Stops at the first space or comma. A string starting with one gives "", and one with
			// neither comes back whole.
			if(firstnames.charAt(i) == ' ' || firstnames.charAt(i) == ','){
				return (firstnames.substring(0, i));
			}
		}
		return firstnames;
	}

/**
 * Permet d'extraire l'année d'une date (donc ce qui se trouve entre
 * le dernier / et le ) ou la fin de la chaine

 * @return l'année de la date
 *
 * @see DrareNia.Person#birthDate
 * @see DrareNia.Person#deathDate
 */
	public static String getYear(String date){
		// Takes the text after the last '/', dropping the final character when the date holds a
		// ')' anywhere: "(12/05/1850)" gives "1850". A date without '/' gives "".
		for(int i = date.length(); i > 0; i--){
			if(date.charAt(i - 1) == '/'){
				if(date.indexOf(")") != -1)
					return(date.substring(i, date.length() - 1));
				else
					return(date.substring(i, date.length()));
			}
		}
		return "";
	}

/**
 * Permet d'extraire l'année de la date de naissance
 *
 * @return l'année de la date de naissance
 *
 * @see DrareNia.Person#birthDate
 * @see DrareNia.Person#getYear
 */
	public String getBirthYear(){
		return(getYear(birthDate));
	}

/**
 * Permet d'extraire l'année de la date de décès
 *
 * @return l'année de la date de décès
 *
 * @see DrareNia.Person#deathDate
 * @see DrareNia.Person#getYear
 */
	public String getDeathYear(){
		return(getYear(deathDate));
	}
}
