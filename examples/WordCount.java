/*
 * Counts the words of a fixed sentence and prints the three most frequent with their shares, after
 * locating the log4j configuration and getting a logger from it.
 */
import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

import lmu.utils.ConfigFileGetter;
import lmu.utils.MapBuilder;

/** Finds conf/log4j.properties, logs through it and prints the words of a sentence by count. */
public class WordCount {
	public static void main(String[] args) throws Exception {
		File conf = ConfigFileGetter.getConfigFile(WordCount.class, "log4j.properties");
		System.out.println("config file: " + conf.getPath());
		Logger log = ConfigFileGetter.getLogger("log4j.properties", "wordcount");
		HashMap<String,Integer> counts = new HashMap<>();
		String text = "the cat saw the dog and the dog saw the cat run";
		for(String w : text.split(" "))
			MapBuilder.update(counts, w);
		// size() counts distinct words, which is 6 here.
		log.info("counted " + counts.size() + " words");
		// The total is all 12 words, so "the", seen 4 times, shows 33.33 %.
		MapBuilder.printSortedInfos(counts, text.split(" ").length, 3);
	}
}
