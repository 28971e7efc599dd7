package DrareNia;

import java.awt.FontMetrics;
import java.awt.Rectangle;

/**
 * La classe Case stocke les caractéristiques d'une case,
 * ainsi que la personne qui occupe la case composante,
 * et assure les fonctionnalités pour tronquer les chaines
 * de caractères nécessaires à l'impression
 */
public class Case{

	Rectangle caseRect;
	Person casePerson;	//L'objet Person qui correspond à la case

	public Case(){
	}

/**
 * Constructeur

 * @param x la coordonnée horizontale du coin haut-gauche de la case
 * @param y la coordonnée verticale du coin haut-gauche de la case
 * @param w la largeur de la case
 * @param h la hauteur de la case
 */
	public Case(int x, int y, int w, int h){
		caseRect = new Rectangle(x, y, w, h);
	}

	public Case(Rectangle r){
		caseRect = new Rectangle(r);
	}

/**
 * Tronque une chaine pour qu'elle s'affiche dans une largeur donnée
 * La troncature se fait par application de la méthode truncateString
 * tant que la chaine est trop longue et que la chaine se réduit
 *
 * @param frMetrics l'objet FontMetrics, permet de connaître la largeur de la chaine
 * @param width la largeur maximale autorisée pour la chaine
 * @param s la chaine à tronquer
 * @return la chaine tronquée tant que nécessaire
 */
	public String truncateItem(FontMetrics frMetrics, int width, String s){

		// The loop ends when the string fits or when truncateString returns it unchanged, so the
		// result can still be wider than width.
		int match = 0;
		while(frMetrics.stringWidth(s) > width && match == 0){
			String newStr = truncateString(s);
			if(newStr.equals(s))
//Si la chaine renvoyée par truncateString est inchangée,
//c'est qu'elle ne peut plus être raccourcie
				match = 1;
			s = newStr;
		}
		return s;
	}

/**
 * Tronque le nom et le prénom pour qu'ils s'affichent dans une largeur donnée
 * La troncature se fait en alternant les tronquages du prénom et du nom, avec
 * toutefois un tronquage du nom pour deux tronquages du prénom ; lorsque l'un
 * ne peut plus être raccourci, on continue à tronquer uniquement l'autre, à défaut
 * de trouver une chaine suffisamment courte
 *
 * @param frMetrics l'objet FontMetrics, permet de connaître la largeur du nom + le prénom
 * @param c la case dont on souhaite afficher le nom + le prénom
 * @param ratio le rapport entre la largeur maximale autorisée et la largeur de la case
 * @return la chaine incluant le nom et le prénom et correspondant à la taille requise
 *
 * @see DrareNia.Case#truncateString
 */
	public String truncateFullName(FontMetrics frMetrics, Case c, float ratio){
		boolean nameMatch = false, fnMatch = false;
		int cpt = 1;
		String truncStr1 = c.casePerson.name;
		String truncStr2 = c.casePerson.getMainFirstName();
		// The limit is ratio times the case width, cut to an int: ratio 0.9 and width 105 give 94.
		// The loop also stops once neither part can shrink, so the result may stay too wide.
		while(frMetrics.stringWidth(truncStr1 + " " + truncStr2) > (int)(ratio * c.caseRect.width) && (nameMatch == false || fnMatch == false)){

			// cpt starts at 1, so passes 1 and 2 shorten the first name and pass 3 the name. This
			// keeps one name step per two first-name steps. Once the first name cannot shrink, the
			// name is shortened on every pass.
			if((cpt % 3 == 0 && nameMatch == false) || fnMatch != false){
				String s = truncStr1;
				truncStr1 = truncateString(truncStr1);
				if(truncStr1.equals(s))
					nameMatch = true;
			}
			// Once the name cannot shrink, the first name is shortened on every pass, including
			// multiples of 3.
			if((cpt % 3 != 0 && fnMatch == false) || nameMatch != false){
				String s = truncStr2;
				truncStr2 = truncateString(truncStr2);
				if(truncStr2.equals(s))
					fnMatch = true;
			}
			cpt++;
		}
		return (truncStr1 + " " + truncStr2);
	}

/**
 * Tronque une chaine d'un cran
 * La troncature du nom suit certaines conventions :
 *	-les particules de liaison (de, du, de la, des, d', et, di, von, van, y)
 *		sont ignorées lors de la troncature
 *	-un numéro en chiffres romains est remplacé par un point
 *	-les voyelles qui précèdent la position tronquée sont supprimées
 *	-dans les noms composés, la partie qui précède le trait d'union est réduite
 *
 * Dans le cas où ces opérations ne produisent pas d'effet, la dernière lettre est supprimée
 *
 * @param s la chaine à tronquer
 * @return la chaine tronquée
 *
 * @see DrareNia.Case#deleteVowels
 * @see DrareNia.Case#truncateItem
 */
	public String truncateString(String s){
	String [] particles;
	char [] rome;
	int i, j;
	boolean match;

	particles = new String [10];
	particles[0] = "de";
	particles[1] = "du";
	particles[2] = "de la";
	particles[3] = "des";
	particles[4] = "d'";
	particles[5] = "et";
	particles[6] = "di";
	particles[7] = "von";
	particles[8] = "van";
	particles[9] = "y";
	rome = new char [5];
	rome[0] = 'I';
	rome[1] = 'V';
	rome[2] = 'X';
	rome[3] = 'L';
	rome[4] = 'C';
	// A string without a dot gets one appended, and i marks it. Later calls find that dot and keep
	// cutting just before it: "Martin" gives "Mart.", then "Mar.", then "M.", which comes back
	// unchanged and ends the callers' loops.
	if((i = s.indexOf('.')) == -1){
		s += '.';
		i = s.length() - 1;
	}

	// When the letter before the dot stands alone after a space or apostrophe, i moves back to the
	// previous word. That initial stays and the earlier word is cut instead: "Jean P." becomes "J.
	// P.".
	if(i > 1){
		if(s.charAt(i - 2) == '\''){
			i -= 2;
		}
		else if(s.charAt(i - 2) == ' '){
			i -= 3;
		}
		else if(s.charAt(i - 2) == '-' && (s.charAt(i - 1) == ' ' || s.charAt(i - 1) == '\'')){
			i -= 4;
		}

		// A particle matches only if it ends at i and starts the string or follows a space.
		// Matching is exact and case sensitive. i then moves before the particle and its space,
		// and the loop repeats so several particles in a row are all skipped.
		do{
			match = false;
			for(j = 0; j < particles.length; j++){
				if((i >= particles[j].length() - 1) && s.substring(i - particles[j].length() + 1, i + 1).equals(particles[j]) && (i == particles[j].length() - 1 || s.charAt(i - particles[j].length()) == ' ')){
					i -= particles[j].length() + 1;
					match = true;
				}
				if(match)
					break;
			}
		}while(match);
	}

	// A hyphen two places before i means the part after it is already one letter, so the else
	// branch shortens the part before the hyphen.
	if(i > 1 && s.charAt(i - 2) != '-'){
		j = 0;
		// j counts the dot, then each listed capital going left.
		if(s.charAt(i) == '.'){
			j++;
		}
		do{
			match = false;
			for(int k = 0; k < rome.length; k++){
				if(s.charAt(i - j) == rome[k]){
					match = true;
					j++;
					break;
				}
			}
			// A run that reaches the start of the string is a word of its own, not a numeral.
			if(match == false || i < j || s.charAt(i - j) == ' ')
				break;
		}while(true);
		// Only a run of the listed capitals that reaches a space is replaced by a single dot.
		if(match && i >= j){
			i -= j;
			s = s.substring(0, i) + "." + s.substring(i + j + 1);
		}

		// With the dot at i, the letter before it is removed and i lands on the dot. When i sits
		// on a word end followed by a space, that letter becomes the dot instead.
		if(s.charAt(i) == '.' || s.charAt(i + 1) != ' '){
			i--;
			s = s.substring(0, i) + s.substring(i + 1);
		}
		else{
			s = s.substring(0, i) + "." + s.substring(i + 1);
		}


		// Vowels just before the cut are dropped too, but never a word's first letter.
		s = deleteVowels(s, i);

			return s;
	}
	else if(i > 1){
		// Scans left to the start of the compound word (a space, apostrophe or string start) and
		// keeps only its first letter: "Jean-P." becomes "J-P.", which then comes back unchanged.
		j = i - 3;
		while(j > 0){
			if(s.charAt(j) == ' ' || s.charAt(j) == '\'')
				break;
			j--;
		}
		if(j > 0)
			j++;
		s = s.substring(0, j + 1) + s.substring(i - 2);
	}

	return s;
	}

/**
 * Supprime les voyelles (accentuées ou non) qui précèdent la position donnée,
 * tant qu'elles ne sont pas en début de mot
 *
 * @param s la chaine à traiter
 * @param i la position de départ de l'étude (en général la position de la troncature)
 * @return la chaine sans ces voyelles
 *
 * @see DrareNia.Case#truncateString
 */
	public String deleteVowels(String s, int i){
		// Only the characters listed here count as vowels; uppercase accented letters are not
		// among them.
		char [] accent = new char [29];
		accent[0] = 'a';
		accent[1] = 'à';
		accent[2] = 'â';
		accent[3] = 'ä';
		accent[4] = 'ã';
		accent[5] = 'e';
		accent[6] = 'é';
		accent[7] = 'è';
		accent[8] = 'ê';
		accent[9] = 'i';
		accent[10] = 'ì';
		accent[11] = 'î';
		accent[12] = 'ï';
		accent[13] = 'o';
		accent[14] = 'ò';
		accent[15] = 'ô';
		accent[16] = 'ö';
		accent[17] = 'õ';
		accent[18] = 'u';
		accent[19] = 'û';
		accent[20] = 'ü';
		accent[21] = 'y';
		accent[22] = 'ÿ';
		accent[23] = 'A';
		accent[24] = 'E';
		accent[25] = 'I';
		accent[26] = 'O';
		accent[27] = 'U';
		accent[28] = 'Y';

		boolean match;
		do{
			match = false;
			// Stops when the character at i-1 starts the string or follows a hyphen, space or
			// apostrophe, so an initial is never removed.
			if(i > 1){
				if(s.charAt(i - 2) == '-' || s.charAt(i - 2) == ' ' || s.charAt(i - 2) == '\'')
					break;
			}
			else
				break;
			for(int k = 0; k < accent.length; k++){
				if(s.charAt(i - 1) == accent[k]){
					s = s.substring(0, i - 1) + s.substring(i);
					i--;
					match = true;
					break;
				}
			}
		}while(match);

		return s;
	}
}
