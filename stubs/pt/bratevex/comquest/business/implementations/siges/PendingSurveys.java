package pt.bratevex.comquest.business.implementations.siges;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the survey system's data (not available here), read by both its stand-ins: a text
 * file of pending surveys, one a line, {@code accountId;codeCurso;codeAluno;codeFuncionario;
 * mandatory;url;description}, lines starting with # left out. Read on each call from the path in
 * the system property {@value #FILE_PROPERTY}, by default {@value #DEFAULT_FILE}.
 */
public class PendingSurveys {

    public static final String FILE_PROPERTY = "comquest.surveys";

    public static final String DEFAULT_FILE = "stubs/pending-surveys.txt";

    /**
     * The fields of the pending surveys, in file order, of an account's student in a course or,
     * when codeFuncionario is not null, of its employee; only the mandatory ones if asked.
     */
    public static List<String[]> find(Long accountId, Long codeCurso, Long codeAluno,
            Long codeFuncionario, boolean onlyMandatory) {
        List<String[]> found = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty(FILE_PROPERTY, DEFAULT_FILE)))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(";", -1);
                boolean person = codeFuncionario == null
                        ? fields[1].equals(String.valueOf(codeCurso)) && fields[2].equals(String.valueOf(codeAluno))
                        : fields[3].equals(String.valueOf(codeFuncionario));
                if (fields[0].equals(String.valueOf(accountId)) && person
                        && (!onlyMandatory || Boolean.parseBoolean(fields[4]))) {
                    found.add(fields);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

}
