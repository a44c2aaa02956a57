/* Utility macros of the IDE, submitted once when it opens its SAS session.           */
/* Each one writes its result to the WORK library, where the IDE then opens it.       */

/* Copies INDATA to WORK.OUTDATA, keeping the rows that meet CONDITION (all if empty). */
%macro ezSubsetDataset(indata=, condition=, outdata=);
    proc sql;
        create table work.&outdata as
            select * from &indata
            %if %length(%superq(condition)) > 0 %then %do;
            where &condition
            %end;
            ;
    quit;
%mend ezSubsetDataset;

/* N, mean, standard deviation, minimum and maximum of the numeric VARSTR in INDATA,  */
/* for each combination of the blank-separated CLASSSTR variables, in WORK.OUTDATA.   */
%macro ezGetDescriptiveStatistics(indata=, classStr=, varStr=, outdata=, label=);
    proc sql;
        create table work.&outdata(label="&label") as
            select
            %if %length(&classStr) > 0 %then %do;
                %sysfunc(translate(&classStr, %str(,), %str( ))),
            %end;
                n(&varStr) as N label='N',
                mean(&varStr) as Mean label='Mean',
                std(&varStr) as StdDev label='Std Dev',
                min(&varStr) as Min label='Minimum',
                max(&varStr) as Max label='Maximum'
            from &indata
            %if %length(&classStr) > 0 %then %do;
            group by %sysfunc(translate(&classStr, %str(,), %str( )))
            %end;
            ;
    quit;
%mend ezGetDescriptiveStatistics;

/* Frequency count and percentage of each combination of the TABLESTR variables       */
/* (a crossing, as in PROC FREQ: A * B * C) of INDATA, in WORK.OUTDATA.               */
%macro ezGetFrequency(indata=, tableStr=, outdata=, label=);
    proc sql;
        create table work.&outdata(label="&label") as
            select %sysfunc(translate(&tableStr, %str(,), %str(*))),
                count(*) as COUNT label='Frequency Count',
                100.0 * count(*) / (select count(*) from &indata) as PERCENT label='Percent of Total Frequency'
            from &indata
            group by %sysfunc(translate(&tableStr, %str(,), %str(*)))
            ;
    quit;
%mend ezGetFrequency;

/* The values and labels of the format FORMATNAME (a $ first for a character format), */
/* as PROC FORMAT writes them to a control data set, in WORK.DSN.                     */
%macro ezGetFormatDataset(formatName=, label=, dsn=);
    proc format library=work cntlout=work.&dsn(label="&label");
        select &formatName;
    run;
%mend ezGetFormatDataset;
