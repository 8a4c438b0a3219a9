-- Banco do aplicativo (MySQL / MariaDB). Carregar com: mysql obituario < src/main/sql/schema.sql
SET NAMES utf8mb4;

CREATE TABLE Configuracoes (
  ConfiguracaoId INT AUTO_INCREMENT PRIMARY KEY,
  VersaoAtual INT,
  ShowPremios VARCHAR(10),
  Enquete VARCHAR(10),
  Vendas VARCHAR(10),
  StatusApp VARCHAR(20),
  SenhaGerente VARCHAR(100)
) DEFAULT CHARSET=utf8mb4;

-- SenhaGerente fica NULL: o operador define a senha do gerente.
INSERT INTO Configuracoes (VersaoAtual, ShowPremios, Enquete, Vendas, StatusApp, SenhaGerente)
VALUES (6, 'SIM', 'SIM', 'NAO', 'LIBERADO', NULL);

CREATE TABLE Administradores (
  AdministradorId INT AUTO_INCREMENT PRIMARY KEY,
  Token VARCHAR(255),
  Status VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ContadorAcesso (
  idContadorAcesso INT AUTO_INCREMENT PRIMARY KEY,
  Token VARCHAR(255),
  Local VARCHAR(50),
  DataAcesso VARCHAR(10) DEFAULT (DATE_FORMAT(CURDATE(), '%e/%c/%Y')),
  HoraAcesso VARCHAR(5) DEFAULT (DATE_FORMAT(CURTIME(), '%H:%i')),
  Versao VARCHAR(10),
  Contador INT DEFAULT 1
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ObituarioOnLine (
  ObituarioId INT AUTO_INCREMENT PRIMARY KEY,
  Numerador INT,
  NomeObito VARCHAR(200),
  ConhecidoComo VARCHAR(200) DEFAULT '',
  DataObito VARCHAR(10) DEFAULT '',
  Idade VARCHAR(20) DEFAULT '',
  LocalVelorio VARCHAR(200) DEFAULT '',
  LocalVelorioSala VARCHAR(50) DEFAULT '',
  CidadeSepultamento VARCHAR(100) DEFAULT '',
  LocalSepultamento VARCHAR(200) DEFAULT '',
  HorarioSepultamento VARCHAR(5) DEFAULT '',
  DataSepultamento VARCHAR(10) DEFAULT '',
  CaminhoFoto VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Homenagens (
  HomenagemId INT AUTO_INCREMENT PRIMARY KEY,
  ObituarioId INT,
  Data VARCHAR(10),
  Hora VARCHAR(5),
  Nome VARCHAR(200),
  Tipo VARCHAR(20),
  Mensagem TEXT NULL
) DEFAULT CHARSET=utf8mb4;

-- Textos de mensagem e oração cadastrados pelo gerente (Tipo: Mensagem ou Oracao).
CREATE TABLE HomenagensMensagens (
  MensagemId INT AUTO_INCREMENT PRIMARY KEY,
  Tipo VARCHAR(20),
  Mensagem TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Sorteio (
  SorteioId INT AUTO_INCREMENT PRIMARY KEY,
  Premio VARCHAR(200),
  DataSorteio VARCHAR(10),
  HoraSorteio VARCHAR(5),
  NomeGanhador VARCHAR(200),
  Cidade VARCHAR(100),
  CaminhoImagem VARCHAR(500),
  Status VARCHAR(20) DEFAULT 'ATIVO'
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE EnquetePerguntas (
  PerguntaId INT PRIMARY KEY,
  Pergunta VARCHAR(500),
  DataFim VARCHAR(10),
  Status VARCHAR(20) DEFAULT 'ATIVA'
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE EnqueteRespotasPossiveis (
  RespostaId INT AUTO_INCREMENT PRIMARY KEY,
  PerguntaId INT,
  Resposta VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE EnqueteRespostas (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  PerguntaId INT,
  RespostaId INT,
  Resposta VARCHAR(500),
  DataResposta VARCHAR(10),
  HoraResposta VARCHAR(5),
  VersaoApp INT,
  Token VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Empregos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  Data VARCHAR(10),
  Tipo VARCHAR(200),
  Local VARCHAR(200),
  Descricao TEXT,
  Telefones VARCHAR(100),
  TokenCadastro VARCHAR(255),
  Situacao VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

-- Grupos de parceiros: o operador os insere, p.ex.
-- INSERT INTO ParceirosGrupos (ParceirosGrupos, UrlImagem) VALUES ('FARMÁCIAS', 'file:///caminho/farmacia.png');
CREATE TABLE ParceirosGrupos (
  ParceirosGrupoId INT AUTO_INCREMENT PRIMARY KEY,
  ParceirosGrupos VARCHAR(200),
  UrlImagem VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Parceiros (
  ParceiroId INT AUTO_INCREMENT PRIMARY KEY,
  ParceirosGrupoId INT,
  Nome VARCHAR(200),
  Telefone VARCHAR(50),
  Whatsapp VARCHAR(50),
  Endereco VARCHAR(200),
  Cidade VARCHAR(100),
  Desconto VARCHAR(50),
  CaminhoFoto VARCHAR(500),
  Situacao VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Visita (
  VisitaId INT AUTO_INCREMENT PRIMARY KEY,
  Data VARCHAR(10),
  Telefone VARCHAR(50),
  Nome VARCHAR(200),
  Endereco VARCHAR(200),
  Status VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE Banners (
  BannerId INT AUTO_INCREMENT PRIMARY KEY,
  NomeCampanha VARCHAR(200),
  DataInicio VARCHAR(10),
  DataFim VARCHAR(10),
  LocalVeiculacao VARCHAR(20),
  CaminhoImagem VARCHAR(500),
  Status VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;
