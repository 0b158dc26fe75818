package bratevex.comquestil;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import pt.bratevex.comquest.business.implementations.siges.PendingSurveys;
import pt.bratevex.siges.entities.config.NetpaComQuestIntegrationConfiguration;

/**
 * Stand-in for the survey system's SOAP web service (its server is not available here): each
 * operation checks the token it was started with, then answers from the survey data of
 * {@link PendingSurveys}. main publishes it on the URL and token of the configuration, or on the
 * token given as its argument.
 */
@WebService(endpointInterface = "bratevex.comquestil.ComquestILService", targetNamespace = "http://comquestil.bratevex/",
        serviceName = "ComquestILServiceService", portName = "ComquestILServicePort")
public class ComquestILServiceStandIn implements ComquestILService {

    static final String WRONG_TOKEN = "Invalid token";

    private final String token;

    public ComquestILServiceStandIn(String token) {
        this.token = token;
    }

    public static void main(String[] args) throws Exception {
        NetpaComQuestIntegrationConfiguration configuration = NetpaComQuestIntegrationConfiguration.getInstance();
        String token = args.length > 0 ? args[0] : configuration.getComquestILToken();
        Endpoint.publish(configuration.getComquestILUrl(), new ComquestILServiceStandIn(token));
        System.out.println("Survey web service stand-in listening on " + configuration.getComquestILUrl());
    }

    private BooleanResponse has(String token, Long accountId, Long codeCurso, Long codeAluno,
            Long codeFuncionario, boolean onlyMandatory) {
        BooleanResult result = new BooleanResult();
        result.setSuccessfulExecution(this.token.equals(token));
        if (result.isSuccessfulExecution()) {
            result.setValue(!PendingSurveys.find(accountId, codeCurso, codeAluno, codeFuncionario, onlyMandatory).isEmpty());
        } else {
            result.setMessage(WRONG_TOKEN);
        }
        BooleanResponse response = new BooleanResponse();
        response.setBooleanresult(result);
        return response;
    }

    @Override
    public BooleanResponse hasStudentPendingMandatorySurveys(HasStudentPendingMandatorySurveys parameters, String token) {
        return has(token, parameters.getAccountId(), parameters.getCodeCurso(), parameters.getCodeAluno(), null, true);
    }

    @Override
    public BooleanResponse hasStudentPendingSurveys(HasStudentPendingSurveys parameters, String token) {
        return has(token, parameters.getAccountId(), parameters.getCodeCurso(), parameters.getCodeAluno(), null, false);
    }

    @Override
    public BooleanResponse hasEmployeePendingMandatorySurveys(HasEmployeePendingMandatorySurveys parameters, String token) {
        return has(token, parameters.getAccountId(), null, null, parameters.getCodeFuncionario(), true);
    }

    @Override
    public BooleanResponse hasEmployeePendingSurveys(HasEmployeePendingSurveys parameters, String token) {
        return has(token, parameters.getAccountId(), null, null, parameters.getCodeFuncionario(), false);
    }

    @Override
    public GetPendingSurveyLinksResponse getPendingSurveyLinks(GetPendingSurveyLinks parameters, String token) {
        PendingSurveyLinksListResult result = new PendingSurveyLinksListResult();
        result.setSuccessfulExecution(this.token.equals(token));
        if (result.isSuccessfulExecution()) {
            for (String[] fields : PendingSurveys.find(parameters.getAccountID(), parameters.getCodeCurso(),
                    parameters.getCodeAluno(), parameters.getCodeDocente(), parameters.isOnlyMandatory())) {
                PendingSurveyLink link = new PendingSurveyLink();
                link.setUrl(fields[5]);
                link.setDescription(fields[6]);
                result.getPendingSurveyLinks().add(link);
            }
        } else {
            result.setMessage(WRONG_TOKEN);
        }
        GetPendingSurveyLinksResponse response = new GetPendingSurveyLinksResponse();
        response.setPendingSurveyLinksListResult(result);
        return response;
    }

}
